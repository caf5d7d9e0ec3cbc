package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 绑定邮箱：sends a code to the e-mail address to bind to the current account; sent through
 * LoginHttpApp. Answer: BaseJsonResponse.
 */
public class BindEmailSendSessionAbroad extends BillingAbroadHttpSession {

	public BindEmailSendSessionAbroad(String email) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/email/send.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		addBillingPair("email", email);
		buildParamPair();
	}
}
