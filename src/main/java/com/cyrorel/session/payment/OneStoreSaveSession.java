package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 保存订单：reports an old ONE store plugin payment (its transaction id and receipt) for the current
 * order. Answer: BaseJsonResponse.
 */
public class OneStoreSaveSession extends BillingAbroadHttpSession {

	public OneStoreSaveSession(String appId, String txid, String signdata) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/onestore/save.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", cache.importParams.order);
		addBillingPair("appId", appId);
		addBillingPair("txid", txid);
		addBillingPair("signdata", signdata);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
