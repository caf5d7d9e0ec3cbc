package com.cyrorel.page.payment;

import android.net.Uri;

import com.cyrorel.data.AccountManager;

/**
 * MOL Easy2Pay payment (platform 202): the platform's pay page of the order (made by createOrderAbroad).
 */
public class MolEasy2PayPage extends AbstractWebPaymentPage {

    @Override
    protected String platform() {
        return "mol";
    }

    @Override
    protected void start() {
        openPay("easy2pay?orderNo=" + order() + "&aid=" + Uri.encode(AccountManager.getCurrentAccount().getAid()));
    }
}
