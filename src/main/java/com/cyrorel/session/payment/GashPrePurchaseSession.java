/*
 * Prepares a prepurchase POST to the abroad billing host and parses the reply for a token. The
 * account id comes from the current account, and the order number and product code come from the
 * shared DataCache, so both must be filled before construction. The Response keeps the raw reply
 * and pulls out one optional field.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gash支付 - 预订单
 */
public class GashPrePurchaseSession extends BillingAbroadHttpSession {

    public GashPrePurchaseSession() {
        DataCache cache = DataCache.getInstance();

        setAddress(String.format("%s/json/payment/gash/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("itemCode", cache.importParams.productId);
        // Kept as the last step so that it runs after all three billing pairs have been added.
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String token;

        /**
         * The raw reply is stored before parsing. token stays null when TOKEN is missing or the
         * body is not valid JSON, because the exception is only printed.
         */
        public Response(String response) {
            setResponseJson(response);

            try {
                JSONObject jObj = new JSONObject(response);

                if (jObj.has("TOKEN")) {
                    token = jObj.getString("TOKEN");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getToken() {
            return token;
        }
    }
}
