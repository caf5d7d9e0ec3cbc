package com.cyrorel.session.response;

/**
 * The answer to a login: the account's aid and the new login session's id.
 */
public class BillingLoginResponse extends BaseJsonResponse {

	public BillingLoginResponse(String response) {
		super(response);
	}

	public String getSessionId() {
		return getJsonString("sessionId");
	}

	public String getAid() {
		return getJsonString("aid");
	}
}
