package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 用户信息：the current account's information (the bound e-mail); sent through LoginHttpApp, which
 * provides the login session. Answer: UserInfoResponse.
 */
public class UserInfoSessionAbroad extends BillingAbroadHttpSession {

	public UserInfoSessionAbroad() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/user/info.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		buildParamPair();
	}
}
