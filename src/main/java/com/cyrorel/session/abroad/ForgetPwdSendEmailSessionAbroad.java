package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 忘记密码：sends a password-reset code to the e-mail address bound to the account. Answer:
 * BaseJsonResponse.
 */
public class ForgetPwdSendEmailSessionAbroad extends BillingAbroadHttpSession {

	public ForgetPwdSendEmailSessionAbroad(String account) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/password/forget/send.post", cache.hostParams.hostAbroad));
		addBillingPair("account", account);
		buildParamPair();
	}
}
