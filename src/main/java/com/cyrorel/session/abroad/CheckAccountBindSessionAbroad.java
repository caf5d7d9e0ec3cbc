package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * Which third-party accounts (Google, Facebook, VK) are bound to the current account. Answer:
 * CheckBindThirdResponseAbroad.
 */
public class CheckAccountBindSessionAbroad extends BillingAbroadHttpSession {

	public CheckAccountBindSessionAbroad() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/third/check.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		buildParamPair();
	}
}
