/*
 * Queries the current account's coin balance with a POST that carries only the aid as a billing
 * pair. The Response exposes the points value as a string when the reply's code is 1.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询海外币余额
 */
public class SnailCoinQuerySession extends BillingAbroadHttpSession {

    public SnailCoinQuerySession() {
        // The host is read straight from the DataCache singleton, so hostParams must already be
        // set when this runs.
        setAddress(String.format("%s/json/account/point/query.post", DataCache.getInstance().hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        buildParamPair();
    }

    public static class Response extends AbstractBaseResponse {
        private String points;

        public Response(String response) {
            setResponseJson(response);

            try {
                if (1 == this.getCode()) {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.has("points")) {
                        // The balance is kept as a string exactly as the server sent it. It is not
                        // converted to a number here, and it stays null unless the code is 1 and
                        // the key is present.
                        points = jObj.getString("points");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getPoints() {
            return points;
        }
    }
}
