/*
 * Builds a signed Gash order for the cached product and server. The two constructors differ only
 * in the paymentType pair: it is fixed at "0", or it is taken from the given mode. Both add the
 * same keys in the same order, so the sign is built the same way.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建订单：a Gash order (platform 207; the constructor with a mode, 208, the Gash point card).
 * Answer: CreateOrderResponseAbroad.
 */
public class GashOrderSession extends BillingAbroadHttpSession {

	public GashOrderSession() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/gash/order.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// cache.importParams must be set before construction, because its productId is read here.
		addBillingPair("productId", cache.importParams.productId);
		addBillingPair("paymentType", "0");
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

	public GashOrderSession(int mode) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/gash/order.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("productId", cache.importParams.productId);
		// The mode is sent as decimal text, so 208 becomes "208"; GashOrderSession(0) builds the
		// same request as the no-argument constructor.
		addBillingPair("paymentType", String.valueOf(mode));
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
