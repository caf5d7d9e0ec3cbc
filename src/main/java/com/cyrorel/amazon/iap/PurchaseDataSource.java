package com.cyrorel.amazon.iap;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The local store of Amazon receipts (SQLite): each receipt id with its user and status, so that
 * a receipt is granted once (PAID to FULFILLED) however often the store reports it.
 */
public class PurchaseDataSource {
	private static final String TAG = "@CyroRel.PurchaseDataSource";
	private static final String TABLE = "purchases";

	private final Helper helper;
	private SQLiteDatabase database;

	public PurchaseDataSource(Context context) {
		helper = new Helper(context);
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
		database = null;
	}

	/** Records the receipt with the status, unless it is already recorded. */
	public void createPurchase(String receiptId, String userId, PurchaseStatus status) {
		ContentValues values = new ContentValues();
		values.put("receipt_id", receiptId);
		values.put("user_id", userId);
		values.put("status", status.name());
		long row = database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		Log.d(TAG, "createPurchase " + receiptId + " row " + row);
	}

	/** Moves the receipt from one status to another; false when it was not in the first. */
	public boolean updatePurchaseStatus(String receiptId, PurchaseStatus fromStatus, PurchaseStatus toStatus) {
		ContentValues values = new ContentValues();
		values.put("status", toStatus.name());
		int rows = database.update(TABLE, values, "receipt_id = ? AND status = ?",
				new String[]{receiptId, fromStatus.name()});
		return rows == 1;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "amazon_purchases.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (receipt_id TEXT PRIMARY KEY, user_id TEXT, status TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
