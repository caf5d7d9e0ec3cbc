package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 发货：tells the server that the ONE store item was used, so the order is delivered. Answer:
 * BaseJsonResponse.
 */
public class OneStoreConsumeSession extends BillingAbroadHttpSession {

	public OneStoreConsumeSession(String appId, String order, String txid, String signdata) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/onestore/consume.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", order);
		addBillingPair("appId", appId);
		addBillingPair("txid", txid);
		addBillingPair("signdata", signdata);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
