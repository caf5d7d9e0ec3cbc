package com.cyrorel.session.role;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 角色查询：the current account's role on a server. The answer body goes to the game as it is.
 */
public class QueryRoleSession extends BillingAbroadHttpSession {

	public QueryRoleSession(String serverId, String characterId, String ext) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/role/query.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", serverId);
		addBillingPair("characterId", characterId);
		addBillingPair("ext", ext);
		buildParamPair();
	}
}
