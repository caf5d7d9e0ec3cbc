/*
 * Builds the fallback consume request for a Google Play purchase, taking the order id and purchase
 * token from the billing library's Purchase object. A single DataCache flag,
 * isOverseasMigrationHome, chooses both the package name sent and which build method turns the
 * pairs into parameters. respCode is added with addParam after the build, so it is a plain
 * parameter and not a billing pair.
 */
package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.BillingService;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 发货消耗，GooglePlay支付的方式的补单接口
 */
public class GooglePlayConsume2Session extends BillingAbroadHttpSession {

    public GooglePlayConsume2Session(Purchase purchase, String respCode, String devicePayload) {
        super();

        // The migration host is reset and the header is added before hostAbroad is read, so the
        // address is formatted after any host change these calls make.
        BillingService.resetMigrationHost();
        addMigrationHeader();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay2/consume.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderId", purchase.getOrderId());

        // The flag is read here and again before the build, and both reads must agree. When it is
        // set, a fixed package name replaces the running app's own package name.
        if (DataCache.getInstance().isOverseasMigrationHome) {
            addBillingPair("packageName", "com.snailgamesusa.conquest");
        } else {
            addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
        }
        addBillingPair("productId", cache.importParams.productId);
        addBillingPair("token", purchase.getPurchaseToken());
        addBillingPair("developerPayload", devicePayload);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        if (DataCache.getInstance().isOverseasMigrationHome) {
            buildMigrationParamPair();
        } else {
            buildParamPair();
        }
        // Added after the build step, so respCode is not among the pairs that the build methods
        // process.
        addParam("respCode", respCode);
    }
}
