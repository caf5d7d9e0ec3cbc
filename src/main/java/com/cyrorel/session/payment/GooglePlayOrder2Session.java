package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建订单：the Google Play pre-order of the non-USA billing (googleplay2) for the current account,
 * the cached product and server. Answer: CreateOrderResponseAbroad.
 */
public class GooglePlayOrder2Session extends BillingAbroadHttpSession {

	public GooglePlayOrder2Session() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/googleplay2/prepurchase.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("packageName", MyEngine.getEngine().getContext().getPackageName());
		addBillingPair("productId", cache.importParams.productId);
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
