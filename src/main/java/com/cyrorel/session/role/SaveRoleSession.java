package com.cyrorel.session.role;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;

/**
 * 角色保存：records the current account's role (created, logged in, levelled up ..., by actionType).
 * The answer body goes to the game as it is.
 */
public class SaveRoleSession extends BillingAbroadHttpSession {

	public SaveRoleSession(String actionType, String serverId, String characterId, String characterName, String characterLevel, String specialLevel, String ext) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/role/save.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("actionType", actionType);
		addBillingPair("serverId", serverId);
		addBillingPair("characterId", characterId);
		addBillingPair("characterName", characterName);
		addBillingPair("characterLevel", characterLevel);
		addBillingPair("specialLevel", specialLevel);
		addBillingPair("ext", ext);
		buildParamPair();
	}
}
