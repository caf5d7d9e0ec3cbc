package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 绑定手机：binds the mobile number to the current account with the code sent to it; sent through
 * LoginHttpApp. Answer: BaseJsonResponse.
 */
public class BindMobileSessionAbroad extends BillingAbroadHttpSession {

	public BindMobileSessionAbroad(String mobile, String captcha) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/mobile.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		addBillingPair("mobile", mobile);
		addBillingPair("captcha", captcha);
		buildParamPair();
	}
}
