package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建订单：an order of a store or card platform (Amazon, Naver, ONE store, MyCard, JCard ...);
 * platformType is the platform id. Answer: CreateOrderResponseAbroad.
 */
public class CreateCardOrderSession extends BillingAbroadHttpSession {

	public CreateCardOrderSession(int platformType) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/order/create.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("platformId", String.valueOf(platformType));
		addBillingPair("productId", cache.importParams.productId);
		addBillingPair("productPrice", cache.importParams.productPrice);
		addBillingPair("teamId", cache.serverId);
		addBillingPair("roleId", cache.roleId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
