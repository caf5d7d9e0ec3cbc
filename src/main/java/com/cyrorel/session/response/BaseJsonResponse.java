package com.cyrorel.session.response;

import com.cyrorel.util.Res;

/**
 * An answer read only for its code and message. getMessage gives the SDK's text for the codes
 * it knows (string error_&lt;code&gt;), else the server's message; getResponseMessage always the
 * server's.
 */
public class BaseJsonResponse extends AbstractBaseResponse {

	public BaseJsonResponse(String response) {
		setResponseJson(response);
	}

	@Override
	public String getMessage() {
		if (getCode() != 1 && Res.getStringId("error_" + getCode()) != 0) {
			return Res.getString("error_" + getCode());
		}
		return super.getMessage();
	}

	public String getResponseMessage() {
		return super.getMessage();
	}
}
