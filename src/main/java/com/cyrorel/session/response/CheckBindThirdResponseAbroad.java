package com.cyrorel.session.response;

/**
 * The answer to a third-party bind check: whether a Google, Facebook and VK account is bound.
 */
public class CheckBindThirdResponseAbroad extends BaseJsonResponse {

	public CheckBindThirdResponseAbroad(String response) {
		super(response);
	}

	public boolean getIsBindGoogle() {
		return "1".equals(getJsonString("isBindGoogle"));
	}

	public boolean getIsBindFacebook() {
		return "1".equals(getJsonString("isBindFacebook"));
	}

	public boolean getIsBindVK() {
		return "1".equals(getJsonString("isBindVK"));
	}
}
