package com.cyrorel.session.abroad;

import android.os.Bundle;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 登录信息上报：reports that the current account entered a game server with a game account (the
 * role data the game hands over on entering a scene). Answer: BaseJsonResponse.
 */
public class LoginFormSessionAbroad extends BillingAbroadHttpSession {

	public LoginFormSessionAbroad(Bundle extra) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/account/login/form.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", cache.serverId);
		addBillingPair("accountId", cache.accountId);
		addBillingPair("channelId", extra == null ? null : extra.getString("channelId"));
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
