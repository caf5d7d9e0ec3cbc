package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 获取推荐账号：asks the server for a free account name to register. Answer: RegisterSquenceResponse.
 */
public class RegisterSquenceSessionAbroad extends BillingAbroadHttpSession {

	public RegisterSquenceSessionAbroad() {
		super();
		setAddress(String.format("%s/json/account/register/sequence.post", DataCache.getInstance().hostParams.hostAbroad));
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
