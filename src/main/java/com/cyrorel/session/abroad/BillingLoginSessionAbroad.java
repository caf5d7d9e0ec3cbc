/*
 * Builds the login request to the abroad host's /json/account/login.post. It sends the account,
 * the MD5 of the password and the device's local IP, then builds the parameters.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 账号登录：logs an account in with its password (sent as its MD5). Answer: BillingLoginResponse.
 */
public class BillingLoginSessionAbroad extends BillingAbroadHttpSession {

	public BillingLoginSessionAbroad(String account, String pwd) {
		super();
		setAddress(String.format("%s/json/account/login.post", DataCache.getInstance().hostParams.hostAbroad));
		addBillingPair("account", account);
		addBillingPair("pwd", BillingEncode.MD5(pwd));
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		// Runs after the three pairs are added, so the built parameters include all three.
		buildParamPair();
	}
}
