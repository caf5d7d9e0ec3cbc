/*
 * Builds the prepurchase request that creates a Google Play payment order. The two constructors
 * differ in who they describe. The no-argument form uses the current account, the migration header
 * and a package name chosen by the isOverseasMigrationHome flag. The String form uses a fixed aid
 * and an empty package name, skips the migration steps and always calls buildParamPair. In both, a
 * note is added only when the cached billingVersion equals BillingVersion.GOOGLE.
 */
package com.cyrorel.session.payment;

import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建支付订单
 */
public class GooglePlayOrderSession extends BillingAbroadHttpSession {

    public GooglePlayOrderSession(){
        super();

        // The migration host is reset before hostAbroad is read below, so the address reflects any
        // change that the reset makes.
        BillingService.resetMigrationHost();
        addMigrationHeader();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/prepurchase.post", cache.hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());

        if (DataCache.getInstance().isOverseasMigrationHome) {
            addBillingPair("packageName", "com.snailgamesusa.conquest");
        } else {
            addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
        }

        addBillingPair("productId", cache.importParams.productId);
        // teamId takes cache.serverId, so the server must be chosen before this request is built.
        addBillingPair("teamId", cache.serverId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        //GooglePlay支付增加Note，将充值Json加入Note中
        if (DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE)) {
            addBillingPair("note", getJsonNote());
        }

        // This must match the flag test on the package name above. Migration builds use
        // buildMigrationParamPair, and all other builds use buildParamPair.
        if (DataCache.getInstance().isOverseasMigrationHome) {
            buildMigrationParamPair();
        } else {
            buildParamPair();
        }
    }

    /**
     * 创建支付订单，使用固定的aid和空包名
     * @param none 未使用，仅用于区分构造函数
     * */
    public GooglePlayOrderSession(String none) {
        super();

        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/json/payment/googleplay/prepurchase.post", cache.hostParams.hostAbroad));
        // This constructor never reads AccountManager, so it works with no current account. Both
        // aid and packageName are literals here.
        addBillingPair("aid", "25800289");
        addBillingPair("packageName", "");
        addBillingPair("productId", cache.importParams.productId);
        addBillingPair("teamId", cache.serverId);
        addBillingPair("clientIp", BillingUtil.getLocalIp());

        //GooglePlay支付增加Note，将充值Json加入Note中
        if (DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE)) {
            addBillingPair("note", getJsonNote());
        }

        buildParamPair();
    }
}
