/*
 * Opens the GG pay page for the current order and account. When the pay page returns, it checks
 * the return for code "1" and a paymentOrderNo, and sends that number in a consume request. It
 * finishes with success only when the server answers code 1. Any other return, or a failed
 * request, finishes with false.
 */
package com.cyrorel.page.payment;

import android.net.Uri;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.session.payment.GoodGameConsumeSession;

/**
 * GoodGame (GG coin) payment (platform 203): the GG pay page of the order; a paid return carries
 * GG's payment order number, which the consume request hands to the server to deliver the order.
 */
public class GoodGamePage extends AbstractWebPaymentPage {

    @Override
    protected String platform() {
        return "gg";
    }

    @Override
    protected void start() {
        // The aid is URI-encoded, while order() goes in as it is.
        openPay("pay?orderNo=" + order() + "&aid=" + Uri.encode(AccountManager.getCurrentAccount().getAid()));
    }

    @Override
    protected void onReturn(Uri uri) {
        String paymentOrderNo = uri.getQueryParameter("paymentOrderNo");
        // Both checks must pass: code must be exactly "1", and a missing code fails because equals
        // is called on the literal. The payment order number must also be present.
        if (!"1".equals(uri.getQueryParameter("code")) || paymentOrderNo == null) {
            finish(false);
            return;
        }
        showLoading();
        HttpApp httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener((HttpResult result) -> {
            if (!result.isSuccess()) {
                finish(false);
                return;
            }
            GoodGameConsumeSession.Response response =
                    new GoodGameConsumeSession.Response((String) result.getHttpSession().getResponseData());
            if (response.getCode() != 1) {
                // Shows msg, or message when msg is null.
                Toast.makeText(getContext(), response.getMsg() != null ? response.getMsg() : response.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
            finish(response.getCode() == 1);
        });
        httpApp.request(new GoodGameConsumeSession(paymentOrderNo));
    }
}
