package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * Binds a VK account (its user id and access token) to the account aid logged in with
 * sessionId. Answer: BaseJsonResponse.
 */
public class BindVKSessionAbroad extends BillingAbroadHttpSession {

	public BindVKSessionAbroad(String aid, String uid, String token, String sessionId) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/vk.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", aid);
		addBillingPair("sessionId", sessionId);
		addBillingPair("uid", uid);
		addBillingPair("token", token);
		buildParamPair();
	}
}
