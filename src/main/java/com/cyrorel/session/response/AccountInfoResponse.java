package com.cyrorel.session.response;

/**
 * The answer to an account-info request: the account name the server keeps for the id asked.
 */
public class AccountInfoResponse extends BaseJsonResponse {

	public AccountInfoResponse(String response) {
		super(response);
	}

	public String getAccount() {
		return getJsonString("account");
	}
}
