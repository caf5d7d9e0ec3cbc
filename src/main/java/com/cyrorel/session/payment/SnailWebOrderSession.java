/*
 * Builds the POST that creates a web-cashier order on the abroad host from the account, cached
 * product id and price, server and device IP.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建订单：an order paid on the web cashier (platform 301). Answer: CreateOrderResponseAbroad.
 */
public class SnailWebOrderSession extends BillingAbroadHttpSession {

	public SnailWebOrderSession() {
		super();
		DataCache cache = DataCache.getInstance();
		// The pairs match the coin order's; only the web/order.post path differs.
		setAddress(String.format("%s/json/payment/web/order.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("productId", cache.importParams.productId);
		addBillingPair("productPrice", cache.importParams.productPrice);
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
