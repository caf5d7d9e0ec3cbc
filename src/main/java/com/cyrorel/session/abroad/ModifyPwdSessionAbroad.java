/*
 * Builds a signed password change for the current account: aid and the cached session id identify
 * the login, and both passwords are sent as MD5 digests.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;

/**
 * 修改密码：changes the current account's password; sent through LoginHttpApp. Answer:
 * ModifyPwdResponse.
 */
public class ModifyPwdSessionAbroad extends BillingAbroadHttpSession {

	public ModifyPwdSessionAbroad(String oldPwd, String newPwd) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/password/modify.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// Read when the request is built, so LoginHttpApp must already have stored the fresh
		// session id.
		addBillingPair("sessionId", cache.sessionId);
		addBillingPair("oldPwd", BillingEncode.MD5(oldPwd));
		addBillingPair("newPwd", BillingEncode.MD5(newPwd));
		buildParamPair();
	}
}
