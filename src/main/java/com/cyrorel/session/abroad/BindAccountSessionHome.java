package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * Asks the home (old) account server whether the account name is free for a bind: code 1, or
 * 13101 (no account of that name there), lets the bind go on. Answer: BaseJsonResponse.
 */
public class BindAccountSessionHome extends BillingAbroadHttpSession {

	public BindAccountSessionHome(String account) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/home/check.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		addBillingPair("account", account);
		buildParamPair();
	}
}
