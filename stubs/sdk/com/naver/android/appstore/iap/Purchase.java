/*
 * Stand-in for the Naver app store IAP helper: one purchase, its signed JSON and signature (the
 * stand-in makes none, as it answers every payment unpaid).
 */
package com.naver.android.appstore.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject o;
        try {
            o = new JSONObject(originalJson);
        } catch (JSONException e) {
            o = new JSONObject();
        }
        json = o;
    }

    public String getPaymentId() {
        return json.optString("paymentId");
    }

    public String getProductCode() {
        return json.optString("productCode");
    }

    public String getOriginalPurchaseAsJsonText() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
