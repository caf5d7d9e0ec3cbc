/*
 * Builds the POST that creates a MOL order on the abroad host, sending the cached payment platform
 * with the product, server and device IP.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建订单：a MOL order (wallet 200, Easy2Pay 202, by the payment platform). Answer:
 * CreateOrderResponseAbroad.
 */
public class MolOrderSession extends BillingAbroadHttpSession {

	public MolOrderSession() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/mol/order.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// The cached platform id is sent as decimal text, so 202 becomes "202"; one class covers
		// each MOL platform.
		addBillingPair("platformId", String.valueOf(cache.paymentParams.platformId));
		addBillingPair("productId", cache.importParams.productId);
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
