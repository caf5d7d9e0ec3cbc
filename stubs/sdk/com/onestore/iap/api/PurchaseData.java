/*
 * Stand-in for the ONE store in-app purchase library (API v5): one purchase as the store signed it.
 */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final String purchaseData;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        JSONObject o;
        try {
            o = new JSONObject(purchaseData);
        } catch (JSONException e) {
            o = new JSONObject();
        }
        json = o;
    }

    /** The signed JSON text of the purchase. */
    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    @Override
    public String toString() {
        return purchaseData;
    }
}
