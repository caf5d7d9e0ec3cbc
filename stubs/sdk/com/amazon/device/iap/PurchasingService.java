/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves. A
 * local store with one local user (an id kept in the app's preferences): it answers every
 * purchase unpaid (FAILED), so it holds no receipts. Answers go to the registered listener on the
 * main thread.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Each request reads the listener and user stored by registerListener under the class lock;
 * without a registered listener, deliver drops the answer.
 */
public final class PurchasingService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static PurchasingListener listener;
    private static UserData user;

    private PurchasingService() {
    }

    public static synchronized void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
        SharedPreferences prefs = context.getSharedPreferences("amazon.iap.standin", Context.MODE_PRIVATE);
        String id = prefs.getString("userId", null);
        if (id == null) {
            id = "amzn1.account." + UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("userId", id).apply();
        }
        user = new UserData(id, "US");
    }

    public static void getUserData() {
        final UserData u;
        synchronized (PurchasingService.class) {
            u = user;
        }
        deliver(l -> l.onUserDataResponse(new UserDataResponse(
                u == null ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, u)));
    }

    public static void getPurchaseUpdates(boolean reset) {
        final UserData u;
        synchronized (PurchasingService.class) {
            u = user;
        }
        deliver(l -> l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                u == null ? PurchaseUpdatesResponse.RequestStatus.FAILED : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                u, new ArrayList<>(), false)));
    }

    public static void purchase(String sku) {
        final UserData u;
        synchronized (PurchasingService.class) {
            u = user;
        }
        deliver(l -> l.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, u, null)));
    }

    /**
     * Ignores its arguments, unlike the real service, which reports the fulfillment to the store;
     * requests here return void, not the real RequestId.
     */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }

    private interface Call {
        void to(PurchasingListener l);
    }

    private static void deliver(final Call call) {
        final PurchasingListener l;
        synchronized (PurchasingService.class) {
            l = listener;
        }
        if (l != null) {
            MAIN.post(() -> call.to(l));
        }
    }
}
