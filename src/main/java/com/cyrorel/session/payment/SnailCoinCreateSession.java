/*
 * Creates a coin-payment order for the cached product by posting the account id, order number,
 * item code, item name and a fixed quantity of one. The Response returns a transaction id only
 * when the reply's code is 1. Otherwise getTxid returns null.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建海外币订单
 */
public class SnailCoinCreateSession extends BillingAbroadHttpSession {

    public SnailCoinCreateSession() {
        DataCache cache = DataCache.getInstance();

        setAddress(String.format("%s/json/payment/snailcoin/create.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderNo", cache.importParams.order);
        addBillingPair("itemCode", cache.importParams.productId);
        addBillingPair("itemName", cache.importParams.productName);
        // The quantity is always the string "1", so each request is for a single unit of the
        // cached product.
        addBillingPair("quantity", "1");
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String txid;

        public Response(String response) {
            setResponseJson(response);

            try {
                // txid is read only when the code is 1. For any other code, or when the key is
                // missing, getTxid returns null.
                if (1 == this.getCode()) {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.has("txid")) {
                        txid = jObj.getString("txid");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getTxid() {
            return txid;
        }
    }
}
