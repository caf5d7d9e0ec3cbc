package com.cyrorel.session.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer to the payment platform list: "platforms", an array of {platformId, name} in the
 * order to show. getPlatforms keys each by its index ("0", "1" ...), listed by getIndexs; null
 * when the answer has none.
 */
public class PaymentStateResponse extends BaseJsonResponse {

	private Map<String, Platform> platforms;
	private String[] indexs = new String[0];

	public PaymentStateResponse(String response) {
		super(response);
		try {
			JSONArray array = new JSONObject(response).optJSONArray("platforms");
			if (getCode() == 1 && array != null && array.length() > 0) {
				platforms = new LinkedHashMap<String, Platform>();
				indexs = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					indexs[i] = String.valueOf(i);
					platforms.put(indexs[i], new Platform(item.optInt("platformId"), item.optString("name")));
				}
			}
		} catch (JSONException | NullPointerException e) {
			platforms = null;
			indexs = new String[0];
		}
	}

	public Map<String, Platform> getPlatforms() {
		return platforms;
	}

	public String[] getIndexs() {
		return indexs;
	}

	public static class Platform {
		private final int platformId;
		private final String name;

		Platform(int platformId, String name) {
			this.platformId = platformId;
			this.name = name;
		}

		public int getPlatformId() {
			return platformId;
		}

		public String getName() {
			return name;
		}
	}
}
