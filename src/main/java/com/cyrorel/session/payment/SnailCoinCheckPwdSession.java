/*
 * Asks whether the current account has a payment password set, using a GET to the web host. The
 * class extends HttpSession directly, so the aid is a plain query parameter with no billing pairs
 * and no build step. The Response reports the server's has flag.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.session.response.AbstractBaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询是否有设置过密码
 */
public class SnailCoinCheckPwdSession extends HttpSession {

    public SnailCoinCheckPwdSession() {
        DataCache cache = DataCache.getInstance();

        setAddress(String.format("%s/api/snailcoins/paypasswd/check", cache.hostParams.hostAbroadWeb));
        // GET is set explicitly here, unlike the billing sessions in this package, which do not
        // set a method.
        setHttpMethod(HttpMethod.GET);
        addParam("aid", AccountManager.getCurrentAccount().getAid());
    }

    public static class Response extends AbstractBaseResponse {
        private boolean has;

        public Response(String response) {
            setResponseJson(response);

            try {
                // has stays false, its default, when the code is not 1, when the key is missing or
                // when the body fails to parse. In each of those cases isHadPwd reports that no
                // password is set.
                if (1 == this.getCode()) {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.has("has")) {
                        this.has = jObj.getBoolean("has");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public boolean isHadPwd() {
            return has;
        }
    }
}
