/*
 * Prepares a prepurchase POST with a fixed payment type and reads three shop and trust values from
 * the reply. The request takes the current account id, the cached order number and the local IP.
 * Each value in the Response is optional and is read on its own, so a caller must check each
 * getter for null.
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
 * Pepay支付 - 预订单
 */
public class PepayPrePurchaseSession extends BillingAbroadHttpSession {

    public PepayPrePurchaseSession() {
        DataCache cache = DataCache.getInstance();

        setAddress(String.format("%s/json/payment/pepay/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        // paymentType is a fixed literal, not a value from the cache.
        addBillingPair("paymentType", "1051");
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String shopId;
        private String sysTrustCode;
        private String shopTrustCode;

        public Response(String response) {
            setResponseJson(response);

            try {
                // The reply is parsed whatever its code. Each field is set only if its key is
                // present. If parsing throws part way, the fields already read keep their values
                // and the rest stay null.
                JSONObject jObj = new JSONObject(response);

                if (jObj.has("SHOP_ID")) {
                    shopId = jObj.getString("SHOP_ID");
                }

                if (jObj.has("SYS_TRUST_CODE")) {
                    sysTrustCode = jObj.getString("SYS_TRUST_CODE");
                }

                if (jObj.has("SHOP_TRUST_CODE")) {
                    shopTrustCode = jObj.getString("SHOP_TRUST_CODE");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getShopId() {
            return shopId;
        }

        public String getSysTrustCode() {
            return sysTrustCode;
        }

        public String getShopTrustCode() {
            return shopTrustCode;
        }
    }
}
