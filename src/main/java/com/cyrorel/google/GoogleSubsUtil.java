/*
 * Keeps per-order subscription report state as one JSON string in BillingConfiguration, under the
 * key given at construction (requestSubs passes the order id). praseJsonStr loads that string into
 * the fields, and saveSubsStr overwrites the whole entry.
 */
package com.cyrorel.google;

import android.content.Context;

import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.utils.LogUtil;

import org.json.JSONObject;

public class GoogleSubsUtil {
    private BillingConfiguration billingConfiguration;
    private String key;
    /**
     * These defaults stay when nothing is stored or a key is absent. If parsing throws partway,
     * fields read before the error keep their new values.
     */
    private int autoRenewing = 1;
    private int autoRenewingIsReq = 0;
    private String expiryTimeMillis;

    GoogleSubsUtil(Context context, String key){
        this.key = key;
        billingConfiguration = new BillingConfiguration(context);
    }

    public String getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public int getAutoRenewingIsReq() {
        return autoRenewingIsReq;
    }

    public void praseJsonStr(){
        String googleSubsStr = billingConfiguration.getGoogleSubs(key);
        if(googleSubsStr == null){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(googleSubsStr);
            if(jsonObject.has("autoRenewing")){
                autoRenewing = jsonObject.getInt("autoRenewing");
            }
            if(jsonObject.has("autoRenewingIsReq")){
                autoRenewingIsReq = jsonObject.getInt("autoRenewingIsReq");
            }
            if(jsonObject.has("expiryTimeMillis")){
                expiryTimeMillis = jsonObject.getString("expiryTimeMillis");
            }
        } catch (Exception e) {
            LogUtil.e("GoogleSubsUtil", "GoogleSubsUtil.praseJsonStr catch Exception");
        }
    }

    /**
     * A null expiryTimeMillis removes that key from the JSON, so a later praseJsonStr leaves the
     * expiry null.
     */
    public void saveSubsStr(int autoRenewing, int autoRenewingIsReq, String expiryTimeMillis) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("autoRenewing", autoRenewing);
            jsonObject.put("autoRenewingIsReq", autoRenewingIsReq);
            jsonObject.put("expiryTimeMillis", expiryTimeMillis);
        } catch (Exception e) {
            LogUtil.e("GoogleSubsUtil", "GoogleSubsUtil.saveSubsStr catch Exception");
        }
        billingConfiguration.setGoogleSubs(key, jsonObject.toString());
    }
}
