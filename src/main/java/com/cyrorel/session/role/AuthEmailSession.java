package com.cyrorel.session.role;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 角色邮箱验证：asks the server to check (send a check mail to) the e-mail address of the current
 * account's role. The answer body goes to the game as it is.
 */
public class AuthEmailSession extends BillingAbroadHttpSession {

	public AuthEmailSession(String email) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/role/email/auth.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("email", email);
		addBillingPair("teamId", cache.serverId);
		addBillingPair("roleId", cache.roleId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
