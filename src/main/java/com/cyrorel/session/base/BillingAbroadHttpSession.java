package com.cyrorel.session.base;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.net.http.HttpSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed request to the billing API. The subclass adds its pairs in order with addBillingPair
 * and then calls buildParamPair (or, for the overseas migration server, buildMigrationParamPair),
 * which turns them into the request's parameters with the signature over them.
 */
public abstract class BillingAbroadHttpSession extends HttpSession {

	private final List<String[]> billingPairs = new ArrayList<String[]>();

	public BillingAbroadHttpSession() {
		super();
	}

	public void addBillingPair(String key, String value) {
		billingPairs.add(new String[]{key, value == null ? "" : value});
	}

	/** Each pair as a parameter, then gameId and sign (the MD5 of the values in order and the game id). */
	public void buildParamPair() {
		StringBuilder values = new StringBuilder();
		for (String[] pair : billingPairs) {
			addParam(pair[0], pair[1]);
			values.append(pair[1]);
		}
		String gameId = DataCache.getInstance().gameId;
		addParam("gameId", gameId);
		values.append(gameId == null ? "" : gameId);
		addParam("sign", BillingEncode.MD5(values.toString()));
	}

	/** The pairs as one JSON parameter "data", with gameId and sign (the MD5 of data and the game id). */
	public void buildMigrationParamPair() {
		JSONObject data = new JSONObject();
		try {
			for (String[] pair : billingPairs) {
				data.put(pair[0], pair[1]);
			}
		} catch (JSONException e) {
			// keys are not null
		}
		String gameId = DataCache.getInstance().gameId;
		addParam("data", data.toString());
		addParam("gameId", gameId);
		addParam("sign", BillingEncode.MD5(data.toString() + (gameId == null ? "" : gameId)));
	}

	/** Marks the request for the overseas migration server, when the game uses it. */
	public void addMigrationHeader() {
		if (DataCache.getInstance().isOverseasMigrationHome) {
			addHeader("X-Migration-Home", "1");
		}
	}

	/** The recharge as JSON: product, price, server and role of the current order. */
	public String getJsonNote() {
		DataCache cache = DataCache.getInstance();
		ImportParams params = cache.importParams;
		JSONObject note = new JSONObject();
		try {
			if (params != null) {
				note.put("productId", params.productId);
				note.put("productName", params.productName);
				note.put("productPrice", params.productPrice);
			}
			note.put("serverId", cache.serverId);
			note.put("accountId", cache.accountId);
			note.put("roleId", cache.roleId);
			note.put("roleName", cache.roleName);
		} catch (JSONException e) {
			// keys are not null
		}
		return note.toString();
	}
}
