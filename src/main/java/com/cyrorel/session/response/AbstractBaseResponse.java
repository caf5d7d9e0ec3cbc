package com.cyrorel.session.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A billing server answer: a JSON object with "code" (1 for success) and "message", plus the
 * fields of each answer. A body that is not JSON gives code 0 and no fields.
 */
public abstract class AbstractBaseResponse {

	private int code;
	private String message;
	private JSONObject json;

	public AbstractBaseResponse() {
	}

	protected void setResponseJson(String response) {
		try {
			json = new JSONObject(response);
		} catch (JSONException | NullPointerException e) {
			json = new JSONObject();
		}
		code = json.optInt("code", 0);
		message = json.optString("message", "");
	}

	/** The answer's text field name, or null when absent. */
	protected String getJsonString(String name) {
		return json == null || json.isNull(name) ? null : json.optString(name, null);
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
