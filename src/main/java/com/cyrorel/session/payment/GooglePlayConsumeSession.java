package com.cyrorel.session.payment;

import com.android.billingclient.api.Purchase;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 发货消耗 (USA billing): tells the server that the purchase was consumed on Google Play, with the
 * consume response code. Answer: BaseJsonResponse.
 */
public class GooglePlayConsumeSession extends BillingAbroadHttpSession {

	public GooglePlayConsumeSession(Purchase purchase, String respCode, String devicePayload) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/googleplay/consume.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderId", purchase.getOrderId());
		addBillingPair("purchaseToken", purchase.getPurchaseToken());
		addBillingPair("developerPayload", devicePayload);
		addBillingPair("respCode", respCode);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
