package com.cyrorel.session.response;

/**
 * The answer to a request for a free account name.
 */
public class RegisterSquenceResponse extends BaseJsonResponse {

	public RegisterSquenceResponse(String response) {
		super(response);
	}

	public String getAccount() {
		return getJsonString("account");
	}
}
