package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 账号信息：the account name the server keeps for an account (by name or aid); code 13101 when
 * there is none. Answer: AccountInfoResponse.
 */
public class GetAccountInfo extends BillingAbroadHttpSession {

	public GetAccountInfo(String account) {
		super();
		setAddress(String.format("%s/json/account/info.post", DataCache.getInstance().hostParams.hostAbroad));
		addBillingPair("account", account);
		buildParamPair();
	}
}
