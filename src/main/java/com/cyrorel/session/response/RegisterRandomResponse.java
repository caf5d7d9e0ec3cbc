package com.cyrorel.session.response;

/**
 * The answer to a visitor registration: the visitor account the server made, its password and aid.
 */
public class RegisterRandomResponse extends BaseJsonResponse {

	public RegisterRandomResponse(String response) {
		super(response);
	}

	public String getAccount() {
		return getJsonString("account");
	}

	public String getPwd() {
		return getJsonString("pwd");
	}

	public String getAid() {
		return getJsonString("aid");
	}
}
