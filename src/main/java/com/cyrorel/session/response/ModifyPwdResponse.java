package com.cyrorel.session.response;

/**
 * The answer to a password change: the server's error text ("errorMsg") when it refused one.
 */
public class ModifyPwdResponse extends BaseJsonResponse {

	public ModifyPwdResponse(String response) {
		super(response);
	}

	public String getErrorMsg() {
		return getJsonString("errorMsg");
	}
}
