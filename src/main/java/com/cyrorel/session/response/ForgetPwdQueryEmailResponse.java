package com.cyrorel.session.response;

import android.text.TextUtils;

/**
 * The answer to a forgotten-password e-mail query: the e-mail address bound to the account, if any.
 */
public class ForgetPwdQueryEmailResponse extends BaseJsonResponse {

	public ForgetPwdQueryEmailResponse(String response) {
		super(response);
	}

	public String getEmail() {
		return getJsonString("email");
	}

	public boolean isBind() {
		return !TextUtils.isEmpty(getEmail());
	}
}
