/*
 * Builds the POST that creates a MOL PIN order on the abroad host from the account, cached product
 * and server, and the device IP.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建订单：a MOL PIN (point card) order, platform 201. Answer: CreateOrderResponseAbroad.
 */
public class MolOrderPinSession extends BillingAbroadHttpSession {

	public MolOrderPinSession() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/mol/pin/order.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// The product comes from DataCache's import parameters, not from an argument, so they must
		// be filled before construction.
		addBillingPair("productId", cache.importParams.productId);
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
