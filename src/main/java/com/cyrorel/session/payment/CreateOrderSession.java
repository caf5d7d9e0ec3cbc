package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 创建订单：an order made from the game's own order parameters (a string the server reads as it
 * is). Answer: CreateCommonOrderResponseAbroad.
 */
public class CreateOrderSession extends BillingAbroadHttpSession {

	public CreateOrderSession(String orderParams) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/common/order.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderParams", orderParams);
		addBillingPair("teamId", cache.serverId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
