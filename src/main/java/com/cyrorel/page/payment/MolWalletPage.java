package com.cyrorel.page.payment;

import android.net.Uri;

import com.cyrorel.data.AccountManager;

/**
 * MOL wallet payment (platform 200): the platform's pay page of the order (made by createOrderAbroad).
 */
public class MolWalletPage extends AbstractWebPaymentPage {

    @Override
    protected String platform() {
        return "mol";
    }

    @Override
    protected void start() {
        openPay("wallet?orderNo=" + order() + "&aid=" + Uri.encode(AccountManager.getCurrentAccount().getAid()));
    }
}
