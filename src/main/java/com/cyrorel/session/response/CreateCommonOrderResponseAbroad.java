package com.cyrorel.session.response;

/**
 * The answer to an order created from the game's own order parameters: the billing order number.
 */
public class CreateCommonOrderResponseAbroad extends BaseJsonResponse {

	public CreateCommonOrderResponseAbroad(String response) {
		super(response);
	}

	public String getOrderNo() {
		return getJsonString("orderNo");
	}
}
