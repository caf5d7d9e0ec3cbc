package com.cyrorel.session.response;

/**
 * The answer to an order creation of a payment platform: the billing order number.
 */
public class CreateOrderResponseAbroad extends BaseJsonResponse {

	public CreateOrderResponseAbroad(String response) {
		super(response);
	}

	public String getOrderNo() {
		return getJsonString("orderNo");
	}
}
