/*
 * Reports a finished Google Play purchase to the billing server to confirm it, sending the
 * purchase's order id and token along with the caller's payload and the local IP. Like the other
 * Google Play sessions, it resets the migration host and adds the migration header before the
 * address is formatted. The isOverseasMigrationHome flag picks the build method.
 */
package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.BillingService;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 上报购买成功信息, 确认购买成功
 */
public class GooglePlaySaveSession extends BillingAbroadHttpSession {

    public GooglePlaySaveSession(Purchase purchase, String devicePayload) {
        super();

        BillingService.resetMigrationHost();
        addMigrationHeader();

        // The address is formatted after resetMigrationHost, so it uses the host value as it
        // stands after that reset.
        setAddress(String.format("%s/json/payment/googleplay/save.post", DataCache.getInstance().hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("orderId", purchase.getOrderId());
        addBillingPair("purchaseToken", purchase.getPurchaseToken());
        addBillingPair("developerPayload", devicePayload);
        addBillingPair("clientIp", BillingUtil.getLocalIp());
        // The choice between the migration build and the normal build follows the same flag that
        // the order and consume sessions use.
        if (DataCache.getInstance().isOverseasMigrationHome) {
            buildMigrationParamPair();
        } else {
            buildParamPair();
        }
    }
}
