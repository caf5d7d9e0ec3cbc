/*
 * Prepares a consume POST for a paid order, which is part of the delivery step. It combines the
 * caller's payment order number with the current account id, the cached order number, a fixed
 * payment type and the device's local IP. The Response reads an optional msg string from the
 * server's reply.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;
import com.cyrorel.util.BillingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GG支付 - 发货消耗
 */
public class GoodGameConsumeSession extends BillingAbroadHttpSession {

    /**
     * paymentOrderNo is supplied by the caller, unlike the other values, which are read from
     * shared state.
     */
    public GoodGameConsumeSession(String paymentOrderNo) {
        DataCache cache = DataCache.getInstance();

        setAddress(String.format("%s/json/payment/gg/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("paymentOrderNo", paymentOrderNo);
        addBillingPair("paymentType", "GGCOIN");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String msg;

        public Response(String response) {
            setResponseJson(response);

            try {
                JSONObject jObj = new JSONObject(response);

                // msg stays null when the key is absent. If the body is not valid JSON, the error
                // is only printed and construction still succeeds.
                if (jObj.has("msg")) {
                    msg = jObj.getString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getMsg() {
            return msg;
        }
    }
}
