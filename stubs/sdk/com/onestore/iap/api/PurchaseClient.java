/*
 * Stand-in for the ONE store in-app purchase library (API v5, com.onestore.iap.api), which no
 * registry serves. A local store: it connects at once, keeps the purchases not yet consumed, and
 * answers every purchase request unpaid (the user made no payment). Only a test may make it take
 * payments, with setTestPaid and the key it signs purchases with. Answers arrive on the main thread.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    /** The store's purchases not yet consumed (one store per process). */
    private static final List<PurchaseData> OWNED = new ArrayList<>();
    private static PrivateKey testSigner;

    /** Tests only: with a key the store takes payments and signs them with it (SHA512withRSA); null: unpaid. */
    public static synchronized void setTestPaid(PrivateKey signer) {
        testSigner = signer;
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    public PurchaseClient(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void connect(final ServiceConnectionListener listener) {
        connected = true;
        main.post(listener::onConnected);
    }

    public void terminate() {
        connected = false;
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        main.post(() -> {
            if (connected) {
                listener.onSuccess();
            } else {
                listener.onErrorRemoteException();
            }
        });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> list = new ArrayList<>();
        synchronized (PurchaseClient.class) {
            list.addAll(OWNED);
        }
        main.post(() -> listener.onSuccess(list, productType));
    }

    public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                           String productName, String productType, String developerPayload,
                                           String gameUserId, boolean promotionApplicable,
                                           final PurchaseFlowListener listener) {
        final PrivateKey signer;
        synchronized (PurchaseClient.class) {
            signer = testSigner;
        }
        if (signer == null) {
            main.post(() -> listener.onError(IapResult.RESULT_USER_CANCELED));
            return true;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "ONESTORE" + System.currentTimeMillis());
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseId", UUID.randomUUID().toString());
            json.put("developerPayload", developerPayload);
            json.put("gameUserId", gameUserId);
            String text = json.toString();
            Signature s = Signature.getInstance("SHA512withRSA");
            s.initSign(signer);
            s.update(text.getBytes("UTF-8"));
            final PurchaseData data = new PurchaseData(text, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
            synchronized (PurchaseClient.class) {
                OWNED.add(data);
            }
            main.post(() -> listener.onSuccess(data));
        } catch (JSONException | java.io.IOException | java.security.GeneralSecurityException e) {
            main.post(() -> listener.onError(IapResult.RESULT_ERROR));
        }
        return true;
    }

    /** The purchase flow of this store runs without a screen, so no activity result is its. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        boolean owned;
        synchronized (PurchaseClient.class) {
            owned = OWNED.remove(purchaseData);
        }
        if (owned) {
            main.post(() -> listener.onSuccess(purchaseData));
        } else {
            main.post(() -> listener.onError(IapResult.RESULT_ITEM_NOT_OWNED));
        }
    }

    /** The local store needs no update: nothing to install. */
    public static void launchUpdateOrInstallFlow(Activity activity) {
    }
}
