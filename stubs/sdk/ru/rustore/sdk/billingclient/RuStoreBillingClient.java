/*
 * Stand-in for the RuStore billing client (ru.rustore.sdk.billingclient), which no registry
 * serves. A local store: a purchase is answered unpaid (cancelled) unless a test made it take
 * payments (setTestPaid); a paid purchase waits for confirmPurchase. Answers arrive on the main
 * thread.
 */
package ru.rustore.sdk.billingclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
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

    private static final Set<String> UNCONFIRMED = new HashSet<>();
    private static boolean testPaid;

    /** Tests only: true makes the store take payments; false (the default) answers unpaid. */
    public static synchronized void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String applicationId;

    private RuStoreBillingClient(String applicationId) {
        this.applicationId = applicationId;
    }

    public static RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme) {
        return new RuStoreBillingClient(consoleApplicationId);
    }

    public void purchaseProduct(String productId, String orderId, int quantity, String developerPayload,
                                final PurchaseCallback callback) {
        final String purchaseId = UUID.randomUUID().toString();
        if (applicationId == null || applicationId.isEmpty() || productId == null || productId.isEmpty()) {
            main.post(() -> callback.onFailure(new IllegalArgumentException("no application or product id")));
            return;
        }
        boolean paid;
        synchronized (RuStoreBillingClient.class) {
            paid = testPaid;
            if (paid) {
                UNCONFIRMED.add(purchaseId);
            }
        }
        if (paid) {
            final String invoiceId = "INV" + System.currentTimeMillis();
            main.post(() -> callback.onPaid(purchaseId, invoiceId));
        } else {
            main.post(() -> callback.onCancelled(purchaseId));
        }
    }

    public void confirmPurchase(final String purchaseId, final ConfirmCallback callback) {
        boolean known;
        synchronized (RuStoreBillingClient.class) {
            known = UNCONFIRMED.remove(purchaseId);
        }
        if (known) {
            main.post(() -> callback.onConfirmed(purchaseId));
        } else {
            main.post(() -> callback.onFailure(new IllegalStateException("no such purchase")));
        }
    }
}
