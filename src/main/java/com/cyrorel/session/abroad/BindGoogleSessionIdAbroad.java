package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * Binds a Google account (its id and id token) to the account aid logged in with sessionId.
 * Answer: BaseJsonResponse.
 */
public class BindGoogleSessionIdAbroad extends BillingAbroadHttpSession {

	public BindGoogleSessionIdAbroad(String aid, String googleId, String idToken, String sessionId) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/google.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", aid);
		addBillingPair("sessionId", sessionId);
		addBillingPair("googleId", googleId);
		addBillingPair("idToken", idToken);
		buildParamPair();
	}
}
