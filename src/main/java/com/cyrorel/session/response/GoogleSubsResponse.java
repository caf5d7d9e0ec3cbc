package com.cyrorel.session.response;

/**
 * The answer to a subscription report: the subscription's expiry time (epoch milliseconds).
 */
public class GoogleSubsResponse extends BaseJsonResponse {

	public GoogleSubsResponse(String response) {
		super(response);
	}

	public String getExpiryTime() {
		return getJsonString("expiryTime");
	}
}
