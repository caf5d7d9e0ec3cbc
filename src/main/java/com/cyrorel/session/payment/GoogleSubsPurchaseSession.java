/*
 * Builds the POST that reports a Google Play subscription purchase to the abroad billing host. The
 * constructor sets the subs.post address and adds the purchase's order id, token and payload. It
 * also adds the account, package, role, server and device IP, then builds the parameters.
 */
package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 订阅上报：reports a Google Play subscription purchase; autoRenewing is 0 when it renews, 1 when
 * not, roleIdChanged "1" when the role differs from the one that subscribed. Answer:
 * GoogleSubsResponse.
 */
public class GoogleSubsPurchaseSession extends BillingAbroadHttpSession {

	public GoogleSubsPurchaseSession(Purchase purchase, String productId, int autoRenewing, String roleIdChanged) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/googleplay/subs.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", purchase.getOrderId());
		addBillingPair("productId", productId);
		addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
		addBillingPair("purchaseToken", purchase.getPurchaseToken());
		addBillingPair("developerPayload", purchase.getDeveloperPayload());
		// The int goes as decimal text, so 0 is sent as "0".
		addBillingPair("autoRenewing", String.valueOf(autoRenewing));
		addBillingPair("roleIdChanged", roleIdChanged);
		addBillingPair("roleId", cache.roleId);
		// teamId carries the cached serverId.
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		// Called last, once every pair has been added.
		buildParamPair();
	}
}
