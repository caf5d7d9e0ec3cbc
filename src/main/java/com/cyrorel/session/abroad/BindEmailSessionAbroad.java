package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 绑定邮箱：binds the e-mail address to the current account with the code sent to it; sent through
 * LoginHttpApp. Answer: BaseJsonResponse.
 */
public class BindEmailSessionAbroad extends BillingAbroadHttpSession {

	public BindEmailSessionAbroad(String email, String captcha) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/email.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		addBillingPair("email", email);
		addBillingPair("captcha", captcha);
		buildParamPair();
	}
}
