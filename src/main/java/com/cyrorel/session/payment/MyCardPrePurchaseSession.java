/*
 * Prepares a token prepurchase POST and reads an AuthCode from a successful reply. The Context
 * constructor can survive a process restart. When the cache is populated, it saves the address and
 * order number to the private "PurchaseSession" preferences. When the cache or host parameters are
 * missing, it rebuilds the request from those saved values. The no-argument constructor has no
 * such fallback and does nothing when host data is absent.
 */
package com.cyrorel.session.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyCard支付 - Token预订单
 */
public class MyCardPrePurchaseSession extends BillingAbroadHttpSession {

    public MyCardPrePurchaseSession(WeakReference<Context> mContext) {
        DataCache cache = DataCache.getInstance();
        String address;
        String order;
        //正常流程
        if (null != cache && null != cache.hostParams) {
            address = String.format("%s/json/payment/mycard/prepurchase.post", cache.hostParams.hostAbroad);
            order = cache.importParams.order;
            //存储地址，防止重启
            savePurchaseSession(mContext.get(), "address", address);
            savePurchaseSession(mContext.get(), "order", order);
        } else {
            // This path uses only stored values. A key that was never saved reads back as an empty
            // string, so the address and order are then both "".
            address = getPurchaseSession(mContext.get(), "address");
            order = getPurchaseSession(mContext.get(), "order");
        }
        setAddress(address);
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", order);
        // paymentType is sent as an empty string in both constructors.
        addBillingPair("paymentType", "");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public MyCardPrePurchaseSession() {
        super();

        DataCache cache = DataCache.getInstance();
        if (null == cache || null == cache.hostParams) {
            // The early return leaves no address and no pairs set, so the object holds no request
            // data when the cache or hostParams is null.
            return;
        }
        setAddress(String.format("%s/json/payment/mycard/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("paymentType", "");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    /**
     * Uses apply, so the write to disk happens asynchronously. The in-memory preferences hold the
     * new value at once for a read that follows in the same process.
     */
    private void savePurchaseSession(Context context, String k, String v) {
        SharedPreferences p = context.getSharedPreferences("PurchaseSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString(k, v);
        editor.apply();
    }

    private String getPurchaseSession(Context context, String k) {
        SharedPreferences p = context.getSharedPreferences("PurchaseSession", Context.MODE_PRIVATE);
        // Returns "" as the default when k has never been stored.
        return p.getString(k, "");
    }

    public static class Response extends AbstractBaseResponse {
        private String authCode;

        public Response(String response) {
            setResponseJson(response);

            try {
                // AuthCode is parsed only when getCode() is 1. For any other code, authCode stays
                // null even if the field is present.
                if (1 == this.getCode()) {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.has("AuthCode")) {
                        authCode = jObj.getString("AuthCode");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getAuthCode() {
            return authCode;
        }
    }
}
