/*
 * Stand-in for the old ONE store / T store IAP plugin (com.skplanet.dodo), which no registry
 * serves. A local store: a payment request is answered unpaid (the user made no payment); only a
 * test may make it take payments (setTestPaid). A paid request gets a transaction id and receipt,
 * kept until an "item use" command consumes the product. Answers arrive on the main thread.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String reqId, String errorCode, String errorMessage);
    }

    public abstract static class AbsRequestCallback {
        protected abstract void onResponse(Response data);

        public abstract void onError(String reqId, String errorCode, String errorMessage);
    }

    /** Products paid and not yet used, by "appId/productId". */
    private static final Set<String> OWNED = new HashSet<>();
    private static boolean testPaid;

    /** Tests only: true makes the store take payments; false (the default) answers unpaid. */
    public static synchronized void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String mode;

    private IapPlugin(String mode) {
        this.mode = mode;
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(mode);
    }

    public Bundle sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
        final String reqId = newRequest();
        boolean paid;
        synchronized (IapPlugin.class) {
            paid = testPaid;
            if (paid) {
                OWNED.add(params.getAppId() + "/" + params.getProductId());
            }
        }
        if (!paid) {
            main.post(() -> callback.onError(reqId, "USER_CANCEL", "the payment was not made"));
        } else {
            try {
                JSONObject result = new JSONObject()
                        .put("code", "0000")
                        .put("message", "success")
                        .put("txid", "TX" + System.currentTimeMillis())
                        .put("receipt", UUID.randomUUID().toString())
                        .put("tid", params.getTid())
                        .put("mode", mode);
                final String json = new JSONObject().put("result", result).toString();
                main.post(() -> callback.onResponse(new IapResponse(json)));
            } catch (JSONException e) {
                main.post(() -> callback.onError(reqId, "ERROR", e.toString()));
            }
        }
        return request(reqId);
    }

    /** Runs a JSON command {"method":"item_use","param":{"appid":...,"product_id":[...]}}. */
    public Bundle sendCommandRequest(String command, final RequestCallback callback) {
        final String reqId = newRequest();
        try {
            final String json = run(new JSONObject(command)).toString();
            main.post(() -> callback.onResponse(new IapResponse(json)));
        } catch (JSONException e) {
            main.post(() -> callback.onError(reqId, "INVALID_COMMAND", e.toString()));
        }
        return request(reqId);
    }

    public Bundle sendCommandChangeProductProperties(final AbsRequestCallback callback, ProcessType type,
                                                     String appId, String action, String[] productIds) {
        final String reqId = newRequest();
        try {
            JSONObject param = new JSONObject().put("appid", appId).put("action", action)
                    .put("product_id", new JSONArray(java.util.Arrays.asList(productIds)));
            final Response data = Response.fromJson(run(new JSONObject().put("method", action).put("param", param)));
            main.post(() -> callback.onResponse(data));
        } catch (JSONException e) {
            main.post(() -> callback.onError(reqId, "INVALID_COMMAND", e.toString()));
        }
        return request(reqId);
    }

    public void exit() {
    }

    private static JSONObject run(JSONObject command) throws JSONException {
        JSONObject param = command.getJSONObject("param");
        String appId = param.optString("appid");
        JSONArray ids = param.optJSONArray("product_id");
        JSONArray products = new JSONArray();
        boolean allOwned = ids != null && ids.length() > 0;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String key = appId + "/" + ids.getString(i);
            boolean owned;
            synchronized (IapPlugin.class) {
                owned = OWNED.remove(key);
            }
            allOwned &= owned;
            products.put(new JSONObject().put("id", ids.getString(i)).put("status", owned ? "SP00" : "SP01"));
        }
        JSONObject result = new JSONObject()
                .put("code", allOwned ? "0000" : "9001")
                .put("message", allOwned ? "success" : "product not owned")
                .put("product", products);
        return new JSONObject().put("method", command.optString("method")).put("result", result);
    }

    private static String newRequest() {
        return UUID.randomUUID().toString();
    }

    private static Bundle request(String reqId) {
        Bundle b = new Bundle();
        b.putString("req.id", reqId);
        return b;
    }
}
