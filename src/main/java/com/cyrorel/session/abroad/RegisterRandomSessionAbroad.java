/*
 * Builds a signed request for a new visitor account. Nothing is logged in yet, so only the cached
 * advertising id and the local IP are sent, followed by gameId and the sign.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 游客注册：asks the server for a new visitor account. Answer: RegisterRandomResponse.
 */
public class RegisterRandomSessionAbroad extends BillingAbroadHttpSession {

	public RegisterRandomSessionAbroad() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/register/random.post", cache.hostParams.hostAbroad));
		addBillingPair("adId", cache.googleAdId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
