package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;
import com.naver.android.appstore.iap.Purchase;

/**
 * 发货：tells the server that the Naver purchase was consumed in the store, so the order is
 * delivered. Answer: BaseJsonResponse.
 */
public class NaverConsumeSession extends BillingAbroadHttpSession {

	public NaverConsumeSession(Purchase purchase) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/naver/consume.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", cache.importParams.order);
		addBillingPair("paymentId", purchase.getPaymentId());
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
