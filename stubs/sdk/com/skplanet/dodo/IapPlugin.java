/*
 * Stand-in for the old ONE store / T store IAP plugin (com.skplanet.dodo), which no registry
 * serves. A local store that answers every payment request unpaid (the user made no payment), so
 * a command finds no product owned. Answers arrive on the main thread.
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

    private final Handler main = new Handler(Looper.getMainLooper());

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public Bundle sendPaymentRequest(final RequestCallback callback, PaymentParams params) {
        final String reqId = newRequest();
        // Every payment is answered as a user cancel at once, with no screen and without reading
        // params, where the real plugin opens the store's payment screen.
        main.post(() -> callback.onError(reqId, "USER_CANCEL", "the payment was not made"));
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
            JSONObject param = new JSONObject().put("product_id", new JSONArray(java.util.Arrays.asList(productIds)));
            final Response data = Response.fromJson(run(new JSONObject().put("method", action).put("param", param)));
            main.post(() -> callback.onResponse(data));
        } catch (JSONException e) {
            main.post(() -> callback.onError(reqId, "INVALID_COMMAND", e.toString()));
        }
        return request(reqId);
    }

    public void exit() {
    }

    /**
     * Every command gets the same fixed answer, code 9001 and status SP01 for each listed product
     * id, whatever the method or app id, where the real plugin asks the store.
     */
    private static JSONObject run(JSONObject command) throws JSONException {
        JSONArray ids = command.getJSONObject("param").optJSONArray("product_id");
        JSONArray products = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.put(new JSONObject().put("id", ids.getString(i)).put("status", "SP01"));
        }
        JSONObject result = new JSONObject()
                .put("code", "9001")
                .put("message", "product not owned")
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
