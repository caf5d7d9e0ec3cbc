package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 確認消費：asks the server to confirm the MyCard payment of the current order and deliver it.
 * Answer: BaseJsonResponse (1, or 7003 when already delivered).
 */
public class MyCardConsumeSession extends BillingAbroadHttpSession {

	public MyCardConsumeSession() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/mycard/consume.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("orderNo", cache.importParams.order);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
