/*
 * Stand-in for the Naver app store IAP helper (com.naver.android.appstore.iap), which no registry
 * serves. A local store: it initializes at once and answers every payment request unpaid (the
 * user cancels), so it holds no purchases to list or consume. Answers arrive on the main thread.
 */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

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
        main.post(() -> listener.onSuccess(new ArrayList<>()));
    }

    public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode,
                               final RequestPaymentListener listener) {
        main.post(listener::onCancel);
    }

    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        main.post(() -> listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED));
    }

    /** The local store is always there: nothing to install. */
    public void updateOrInstallAppstore(Activity activity) {
    }

    /** The payment of this store runs without a screen, so no activity result is its. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
