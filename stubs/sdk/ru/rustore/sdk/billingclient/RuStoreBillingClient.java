/*
 * Stand-in for the RuStore billing client (ru.rustore.sdk.billingclient), which no registry
 * serves. A local store that answers every purchase unpaid (cancelled), so no purchase is there
 * to confirm. Answers arrive on the main thread.
 */
package ru.rustore.sdk.billingclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class RuStoreBillingClient {

    public interface PurchaseCallback {
        void onPaid(String purchaseId, String invoiceId);

        void onCancelled(String purchaseId);

        void onFailure(Throwable error);
    }

    public interface ConfirmCallback {
        void onConfirmed(String purchaseId);

        void onFailure(Throwable error);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String applicationId;

    private RuStoreBillingClient(String applicationId) {
        this.applicationId = applicationId;
    }

    public static RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme) {
        return new RuStoreBillingClient(consoleApplicationId);
    }

    /**
     * Here orderId, quantity and developerPayload are ignored, and the purchase id is a fresh
     * random UUID, while the real RuStore client sends these values with the payment it starts.
     */
    public void purchaseProduct(String productId, String orderId, int quantity, String developerPayload,
                                final PurchaseCallback callback) {
        final String purchaseId = UUID.randomUUID().toString();
        if (applicationId == null || applicationId.isEmpty() || productId == null || productId.isEmpty()) {
            main.post(() -> callback.onFailure(new IllegalArgumentException("no application or product id")));
            return;
        }
        main.post(() -> callback.onCancelled(purchaseId));
    }

    public void confirmPurchase(final String purchaseId, final ConfirmCallback callback) {
        main.post(() -> callback.onFailure(new IllegalStateException("no such purchase")));
    }
}
