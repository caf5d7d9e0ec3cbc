package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 注册账号：registers an account name with a password (sent as its MD5). isSequence tells that
 * the name is the one the server suggested. Answer: BaseJsonResponse.
 */
public class RegisterCommonSessionAbroad extends BillingAbroadHttpSession {

	public RegisterCommonSessionAbroad(String account, String pwd, boolean isSequence) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/register/common.post", cache.hostParams.hostAbroad));
		addBillingPair("account", account);
		addBillingPair("pwd", BillingEncode.MD5(pwd));
		addBillingPair("isSequence", isSequence ? "1" : "0");
		addBillingPair("adId", cache.googleAdId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
