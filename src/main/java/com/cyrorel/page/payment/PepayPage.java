/*
 * Requests a PEPAY pre-purchase. On code 1 it opens the pay page with the returned shop id, both
 * trust codes and the current order. A failed request finishes the activity without a message. Any
 * other code toasts the server message first.
 */
package com.cyrorel.page.payment;

import android.net.Uri;
import android.widget.Toast;

import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.session.payment.PepayPrePurchaseSession;

/**
 * PEPAY payment (platform 210): the pre-order gives the shop id and trust codes, with which the
 * PEPAY pay page opens.
 */
public class PepayPage extends AbstractWebPaymentPage {

    @Override
    protected String platform() {
        return "pepay";
    }

    @Override
    protected void start() {
        HttpApp httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener((HttpResult result) -> {
            // A transport failure closes the activity without a toast.
            if (!result.isSuccess()) {
                getActivity().finish();
                return;
            }
            PepayPrePurchaseSession.Response response =
                    new PepayPrePurchaseSession.Response((String) result.getHttpSession().getResponseData());
            if (response.getCode() == 1) {
                // The three server values are URI-encoded; order() goes into the query unencoded.
                openPay("pay?SHOP_ID=" + Uri.encode(response.getShopId())
                        + "&ORDER_ID=" + order()
                        + "&SYS_TRUST_CODE=" + Uri.encode(response.getSysTrustCode())
                        + "&SHOP_TRUST_CODE=" + Uri.encode(response.getShopTrustCode()));
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });
        httpApp.request(new PepayPrePurchaseSession());
    }
}
