package com.cyrorel.onestore.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the plugin's JSON answers into Response.
 */
public class JsonConverter {

    /** The answer, or null when the text is not JSON or has no result. */
    public Response fromJson(String json) {
        try {
            JSONObject result = new JSONObject(json).optJSONObject("result");
            if (result == null) {
                return null;
            }
            Response response = new Response();
            response.result = new Response.Result();
            response.result.code = result.optString("code");
            response.result.message = result.optString("message");
            response.result.txid = result.optString("txid");
            response.result.receipt = result.optString("receipt");
            return response;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
