package com.cyrorel.onestore.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON commands of the old ONE store IAP plugin (IapPlugin.sendCommandRequest).
 */
public class CommandBuilder {

    /**
     * Uses (consumes) the purchased products:
     * {"method":"item_use","param":{"appid":appId,"product_id":[...]}}.
     */
    public String itemUse(String appId, String[] productIds) {
        try {
            JSONArray ids = new JSONArray();
            for (String id : productIds) {
                ids.put(id);
            }
            JSONObject param = new JSONObject().put("appid", appId).put("product_id", ids);
            return new JSONObject().put("method", "item_use").put("param", param).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
