package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 保存订单：reports an Amazon Appstore receipt of the store user for the current order. Answer:
 * BaseJsonResponse (1, or 7003 when already saved).
 */
public class AmazonSaveSession extends BillingAbroadHttpSession {

	public AmazonSaveSession(String receiptId, String amazonUserId) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/amazon/save.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", cache.importParams.order);
		addBillingPair("productId", cache.importParams.productId);
		addBillingPair("receiptId", receiptId);
		addBillingPair("userId", amazonUserId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
