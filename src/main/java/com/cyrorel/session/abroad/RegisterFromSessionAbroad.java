/*
 * Builds a signed report of a third-party account's origin: the current account's aid and type,
 * plus the cached advertising id and the local IP.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 第三方注册来源：reports the current third-party account and the device's advertising id.
 * Answer: BaseJsonResponse.
 */
public class RegisterFromSessionAbroad extends BillingAbroadHttpSession {

	public RegisterFromSessionAbroad() {
		super();
		DataCache cache = DataCache.getInstance();
		// Read once and used for both aid and type, so both pairs describe the same account.
		Account account = AccountManager.getCurrentAccount();
		setAddress(String.format("%s/json/account/register/from.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", account.getAid());
		addBillingPair("accountType", account.getType());
		addBillingPair("adId", cache.googleAdId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
