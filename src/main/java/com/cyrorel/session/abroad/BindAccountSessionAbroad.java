package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 绑定账号：gives the current visitor or common account an account name and password; sent through
 * LoginHttpApp, which provides the login session. Answer: BaseJsonResponse.
 */
public class BindAccountSessionAbroad extends BillingAbroadHttpSession {

	public BindAccountSessionAbroad(String account, String pwd) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/bind/account.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("sessionId", cache.sessionId);
		addBillingPair("account", account);
		addBillingPair("pwd", BillingEncode.MD5(pwd));
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
