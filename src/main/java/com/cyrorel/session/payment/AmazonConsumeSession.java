package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 发货：tells the server that the Amazon receipt was fulfilled in the app, so the order is
 * delivered. Answer: BaseJsonResponse.
 */
public class AmazonConsumeSession extends BillingAbroadHttpSession {

	public AmazonConsumeSession(String receiptId, String amazonUserId) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/amazon/consume.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", cache.importParams.order);
		addBillingPair("receiptId", receiptId);
		addBillingPair("userId", amazonUserId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
