/*
 * Builds the signed reset request from the account name, the e-mailed code and the new password's
 * MD5. No login session is needed, so neither aid nor sessionId is sent.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;

/**
 * 忘记密码：sets the account's new password with the code sent by e-mail. Answer: BaseJsonResponse.
 */
public class ForgetPwdResetEmailSessionAbroad extends BillingAbroadHttpSession {

	public ForgetPwdResetEmailSessionAbroad(String account, String captcha, String pwd) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/password/forget/reset.post", cache.hostParams.hostAbroad));
		addBillingPair("account", account);
		addBillingPair("captcha", captcha);
		// Only the 32-hex-digit digest is sent.
		addBillingPair("pwd", BillingEncode.MD5(pwd));
		buildParamPair();
	}
}
