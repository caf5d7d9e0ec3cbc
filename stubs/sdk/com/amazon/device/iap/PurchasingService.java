/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves. A
 * local store with one local user (an id kept in the app's preferences): it keeps the receipts
 * not yet fulfilled and answers every purchase unpaid (FAILED). Only a test may make it take
 * payments (setTestPaid). Answers go to the registered listener on the main thread.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Receipts paid and not yet fulfilled, by receipt id. */
    private static final Map<String, Receipt> UNFULFILLED = new LinkedHashMap<>();
    private static PurchasingListener listener;
    private static UserData user;
    private static boolean testPaid;

    private PurchasingService() {
    }

    /** Tests only: true makes the store take payments; false (the default) answers unpaid. */
    public static synchronized void setTestPaid(boolean paid) {
        testPaid = paid;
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

    public static void getProductData(final Set<String> skus) {
        deliver(l -> l.onProductDataResponse(new ProductDataResponse(
                ProductDataResponse.RequestStatus.SUCCESSFUL, Collections.<String>emptySet())));
    }

    public static void getPurchaseUpdates(boolean reset) {
        final UserData u;
        final List<Receipt> receipts;
        synchronized (PurchasingService.class) {
            u = user;
            receipts = new ArrayList<>(UNFULFILLED.values());
        }
        deliver(l -> l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                u == null ? PurchaseUpdatesResponse.RequestStatus.FAILED : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                u, receipts, false)));
    }

    public static void purchase(String sku) {
        final UserData u;
        Receipt receipt = null;
        synchronized (PurchasingService.class) {
            u = user;
            if (testPaid && u != null && sku != null && !sku.isEmpty()) {
                receipt = new Receipt(UUID.randomUUID().toString(), sku, ProductType.CONSUMABLE, new Date(), false);
                UNFULFILLED.put(receipt.getReceiptId(), receipt);
            }
        }
        final Receipt r = receipt;
        deliver(l -> l.onPurchaseResponse(new PurchaseResponse(
                r == null ? PurchaseResponse.RequestStatus.FAILED : PurchaseResponse.RequestStatus.SUCCESSFUL, u, r)));
    }

    public static synchronized void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            UNFULFILLED.remove(receiptId);
        }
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
