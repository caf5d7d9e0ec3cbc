package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 忘记密码：which e-mail address, if any, is bound to the account. Answer:
 * ForgetPwdQueryEmailResponse.
 */
public class ForgetPwdQueryEmailSessionAbroad extends BillingAbroadHttpSession {

	public ForgetPwdQueryEmailSessionAbroad(String account) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/password/forget/query.post", cache.hostParams.hostAbroad));
		addBillingPair("account", account);
		buildParamPair();
	}
}
