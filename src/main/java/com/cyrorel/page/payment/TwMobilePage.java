package com.cyrorel.page.payment;

import android.net.Uri;

import com.cyrorel.data.AccountManager;

/**
 * Taiwan mobile (carrier billing) payment (platform 209): the platform's pay page of the order (made by createOrderAbroad).
 */
public class TwMobilePage extends AbstractWebPaymentPage {

    @Override
    protected String platform() {
        return "twmobile";
    }

    @Override
    protected void start() {
        openPay("pay?orderNo=" + order() + "&aid=" + Uri.encode(AccountManager.getCurrentAccount().getAid()));
    }
}
