package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 绑定手机：sends a code by SMS to the mobile number to bind to the current account; sent through
 * LoginHttpApp. Answer: BaseJsonResponse.
 */
public class BindMobileSendSessionAbroad extends BillingAbroadHttpSession {

	public BindMobileSendSessionAbroad(String mobile) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/mobile/send.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		addBillingPair("mobile", mobile);
		buildParamPair();
	}
}
