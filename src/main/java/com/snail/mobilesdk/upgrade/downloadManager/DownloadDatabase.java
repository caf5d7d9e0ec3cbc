package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * The upgrade downloads, one row each (table downloads, columns as the fields of DownloadInfo).
 */
class DownloadDatabase extends SQLiteOpenHelper {
    private static DownloadDatabase sInstance;

    private DownloadDatabase(Context context) {
        super(context, "snail_downloads.db", null, 1);
    }

    static synchronized DownloadDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadDatabase(MobileSDK.getContext().getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY, uri TEXT, version TEXT, package TEXT,"
                + " title TEXT, description TEXT, file_name TEXT, total_bytes INTEGER, current_bytes INTEGER,"
                + " lastmod INTEGER, control INTEGER, visibility INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sets values on the download id, and only when it also matches where (args fill its '?').
     * Returns the number of rows changed.
     */
    int update(long id, ContentValues values, String where, String[] args) {
        String clause = "_id = ?" + (where == null ? "" : " AND (" + where + ")");
        String[] all = new String[1 + (args == null ? 0 : args.length)];
        all[0] = String.valueOf(id);
        if (args != null) {
            System.arraycopy(args, 0, all, 1, args.length);
        }
        return getWritableDatabase().update("downloads", values, clause, all);
    }
}
