/*
 * Started by Companion.startRuStore with the product type, id and name as extras. It creates a
 * RuStore billing client from the console app id resource and buys the product, passing the cached
 * import order. A paid purchase is then confirmed. Every outcome ends in report(), which finishes
 * the activity and sends action.payment through DataCache. The codes are: 1 with the order and the
 * confirmed id, the cancel code on cancel, and 0 on a failure or a missing app id.
 */
package com.cyrorel.rustore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.BillingCallback;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;

/**
 * RuStore payment of the current order (a Kotlin activity with a companion; here a Java class with
 * the companion as a static field). It buys the product in RuStore and confirms the purchase, then
 * reports action.payment 1 with the order and the purchase id; a cancelled purchase reports -400,
 * a failed one 0.
 */
public class RuStoreBillingActivity extends Activity {

    private static final String TAG = "@CyroRel.RuStore";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ITEM_INFO = "itemInfo";
    private static final String EXTRA_PRODUCT_NAME = "productName";

    /**
     * Static instance, so callers write RuStoreBillingActivity.Companion.startRuStore(...).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Starts the payment: type is the product type, itemInfo the product id. */
        public void startRuStore(Context context, String type, String itemInfo, String productName) {
            Intent intent = new Intent(context, RuStoreBillingActivity.class);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_ITEM_INFO, itemInfo);
            intent.putExtra(EXTRA_PRODUCT_NAME, productName);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private RuStoreBillingClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String applicationId;
        try {
            // Any exception while reading this resource is treated as a missing app id.
            applicationId = ResUtil.getString("rustore_console_app_id");
        } catch (Exception e) {
            Log.e(TAG, "rustore_console_app_id is missing");
            report(0, null);
            return;
        }
        // The third argument is the package name with ".rustore" appended.
        client = RuStoreBillingClient.create(this, applicationId, getPackageName() + ".rustore");
        final String productId = getIntent().getStringExtra(EXTRA_ITEM_INFO);
        // Tolerates absent import params; the order is then null in both the purchase and the
        // report.
        final String order = DataCache.getInstance().importParams == null ? null : DataCache.getInstance().importParams.order;
        Log.d(TAG, "purchase " + getIntent().getStringExtra(EXTRA_TYPE) + " " + productId + " order " + order);
        client.purchaseProduct(productId, order, 1, order, new RuStoreBillingClient.PurchaseCallback() {
            @Override
            public void onPaid(String purchaseId, String invoiceId) {
                // Payment alone reports nothing; only a confirmed purchase counts as success.
                confirm(order, purchaseId);
            }

            @Override
            public void onCancelled(String purchaseId) {
                report(BillingCallback.CALLBACK_CODE_CANCEL, null);
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e(TAG, "purchase failed: " + error);
                report(0, null);
            }
        });
    }

    private void confirm(final String order, String purchaseId) {
        client.confirmPurchase(purchaseId, new RuStoreBillingClient.ConfirmCallback() {
            @Override
            public void onConfirmed(String id) {
                Toast.makeText(RuStoreBillingActivity.this, Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                // Example: order "A1" confirmed with id "P9" reports code 1 with {"A1", "P9"}.
                report(1, new String[]{order, id});
            }

            @Override
            public void onFailure(Throwable error) {
                Log.e(TAG, "confirm failed: " + error);
                report(0, null);
            }
        });
    }

    private void report(int code, String[] args) {
        // Every outcome path in this activity ends here; the activity finishes before the callback
        // is sent.
        finish();
        DataCache.getInstance().setImportParamsCallBack(code, "action.payment", args);
    }
}
