/*
 * Builds the signed save report for a completed Google Play purchase. The purchase gives the order
 * id, token and product, the app context gives the package name, and the current account gives the
 * aid.
 */
package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 上报购买成功信息 (non-USA billing, googleplay2): reports a completed purchase by its order id and
 * token. Answer: BaseJsonResponse (1, or 7003 when already saved).
 */
public class GooglePlaySave2Session extends BillingAbroadHttpSession {

	public GooglePlaySave2Session(Purchase purchase, String devicePayload) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/googleplay2/save.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", purchase.getOrderId());
		addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
		// Only the first listed product is sent: ["gem_100"] sends gem_100, and an empty list
		// sends an empty id.
		addBillingPair("productId", purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
		addBillingPair("purchaseToken", purchase.getPurchaseToken());
		// The devicePayload argument is sent under the key developerPayload; a null payload is
		// signed and sent as empty.
		addBillingPair("developerPayload", devicePayload);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
