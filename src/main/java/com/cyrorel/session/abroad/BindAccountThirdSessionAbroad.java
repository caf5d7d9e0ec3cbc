/*
 * Builds the signed bind request for a third-party account. The current account's aid and type,
 * the cached session id, the chosen name and the password's MD5 are added as pairs. buildParamPair
 * then sends them with gameId and a sign over the values in this order.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 绑定账号：gives the current third-party account (Facebook, Google ...) an account name and
 * password; sent through LoginHttpApp. Answer: BaseJsonResponse.
 */
public class BindAccountThirdSessionAbroad extends BillingAbroadHttpSession {

	public BindAccountThirdSessionAbroad(String account, String pwd) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/third/account.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		// A null type is signed and sent as empty.
		addBillingPair("accountType", AccountManager.getCurrentAccount().getType());
		addBillingPair("account", account);
		addBillingPair("pwd", BillingEncode.MD5(pwd));
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		// Must come last: pairs added after it would be neither sent nor signed.
		buildParamPair();
	}
}
