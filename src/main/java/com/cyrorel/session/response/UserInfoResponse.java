package com.cyrorel.session.response;

import android.text.TextUtils;

/**
 * The answer to a user-info request: the e-mail bound to the account, if any.
 */
public class UserInfoResponse extends BaseJsonResponse {

	public UserInfoResponse(String response) {
		super(response);
	}

	public String getEmail() {
		return getJsonString("email");
	}

	public boolean isEmailBound() {
		return !TextUtils.isEmpty(getEmail());
	}
}
