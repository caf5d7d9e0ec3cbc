package com.cyrorel.amazon;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.cyrorel.amazon.iap.AmazonIapListener;
import com.cyrorel.amazon.iap.AmazonIapManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.util.Res;

/**
 * Amazon Appstore payment (platform 101): registers AmazonIapManager's listener with the store,
 * asks for the store user and the receipts not yet delivered; the manager delivers those or, when
 * there are none, buys the order's product. A delivered purchase reports action.payment 1 with
 * the order; a purchase that fails or is not delivered closes the page.
 */
public class AmazonIapPage extends AbstractEmptyDialogPage implements AmazonIapListener {

	private static final String TAG = "@CyroRel.AmazonIapPage";

	private AmazonIapManager amazonIapManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		amazonIapManager = new AmazonIapManager(getActivity());
		amazonIapManager.setListener(this);
		PurchasingService.registerListener(getContext().getApplicationContext(), amazonIapManager.getPurchasingListener());
		PurchasingService.getUserData();
		PurchasingService.getPurchaseUpdates(false);
	}

	@Override
	public void onPurchaseFinish(boolean success) {
		Log.d(TAG, "onPurchaseFinish " + success);
		if (!success) {
			getActivity().finish();
		}
	}

	@Override
	public void onConmuseFinish(boolean success) {
		Log.d(TAG, "onConmuseFinish " + success);
		getActivity().finish();
		if (success) {
			Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
			DataCache.getInstance().setImportParamsCallBack(1, "action.payment",
					new String[]{DataCache.getInstance().importParams.order});
		}
	}
}
