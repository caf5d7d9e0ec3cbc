/*
 * Stand-in for the Naver app store IAP helper (com.naver.android.appstore.iap), which no registry
 * serves. A local store: it initializes at once, keeps the purchases not yet consumed, and
 * answers every payment request unpaid (the user cancels). Only a test may make it take payments,
 * with setTestPaid and the key it signs purchases with (SHA1withRSA). Answers arrive on the main
 * thread.
 */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

public class NIAPHelper {

    public interface OnInitializeFinishedListener {
        void onSuccess();

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetPurchasesListener {
        void onSuccess(List<Purchase> purchases);

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface RequestPaymentListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);

        void onCancel();
    }

    public interface ConsumeListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);
    }

    private static final List<Purchase> OWNED = new ArrayList<>();
    private static PrivateKey testSigner;

    /** Tests only: with a key the store takes payments and signs them with it; null: unpaid. */
    public static synchronized void setTestPaid(PrivateKey signer) {
        testSigner = signer;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;

    public NIAPHelper(Context context, String base64PublicKey) {
    }

    public void initialize(final OnInitializeFinishedListener listener) {
        initialized = true;
        main.post(listener::onSuccess);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void terminate() {
        initialized = false;
    }

    public void getPurchasesAsync(final GetPurchasesListener listener) {
        if (!initialized) {
            main.post(() -> listener.onFail(NIAPHelperErrorType.NOT_INITIALIZED));
            return;
        }
        final List<Purchase> list;
        synchronized (NIAPHelper.class) {
            list = new ArrayList<>(OWNED);
        }
        main.post(() -> listener.onSuccess(list));
    }

    public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode,
                               final RequestPaymentListener listener) {
        final PrivateKey signer;
        synchronized (NIAPHelper.class) {
            signer = testSigner;
        }
        if (signer == null) {
            main.post(listener::onCancel);
            return;
        }
        try {
            String json = new JSONObject()
                    .put("paymentId", "NAVER" + System.currentTimeMillis())
                    .put("productCode", productCode)
                    .put("developerPayload", developerPayload)
                    .put("paymentTime", System.currentTimeMillis())
                    .put("packageName", activity.getPackageName())
                    .toString();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(signer);
            s.update(json.getBytes());
            final Purchase purchase = new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
            synchronized (NIAPHelper.class) {
                OWNED.add(purchase);
            }
            main.post(() -> listener.onSuccess(purchase));
        } catch (Exception e) {
            main.post(() -> listener.onFail(NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED));
        }
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        boolean owned;
        synchronized (NIAPHelper.class) {
            owned = OWNED.remove(purchase);
        }
        if (owned) {
            main.post(() -> listener.onSuccess(purchase));
        } else {
            main.post(() -> listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED));
        }
    }

    /** The local store is always there: nothing to install. */
    public void updateOrInstallAppstore(Activity activity) {
    }

    /** The payment of this store runs without a screen, so no activity result is its. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
