/*
 * Pre-purchases a Gash token over HTTP and opens the pay page with it when the response has code 1
 * and a token. A failed request just ends the activity. A response with another code, or without a
 * token, first toasts the server's message and then ends the activity. platform() gives the base
 * page the key "gash".
 */
package com.cyrorel.page.payment;

import android.widget.Toast;

import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.session.payment.GashPrePurchaseSession;

/**
 * Gash payment (platforms 207 and 208): the pre-order gives a token, with which the Gash pay page
 * opens.
 */
public class GashPage extends AbstractWebPaymentPage {

    @Override
    protected String platform() {
        return "gash";
    }

    @Override
    protected void start() {
        HttpApp httpApp = new HttpApp(getContext());
        // Registered before request() is called, so the pre-purchase result has a receiver.
        httpApp.setOnHttpResultListener((HttpResult result) -> {
            if (!result.isSuccess()) {
                getActivity().finish();
                return;
            }
            GashPrePurchaseSession.Response response =
                    new GashPrePurchaseSession.Response((String) result.getHttpSession().getResponseData());
            if (response.getCode() == 1 && response.getToken() != null) {
                // The token is URI-encoded so that characters such as & or = in it cannot split
                // the query.
                openPay("pay?token=" + android.net.Uri.encode(response.getToken()));
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
        httpApp.request(new GashPrePurchaseSession());
    }
}
