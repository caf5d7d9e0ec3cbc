package com.cyrorel.data;

import com.cyrorel.BillingCallback;

/**
 * What the game handed over with its last request (login, order, payment): the callback the
 * result goes to, and for payments the order and the product.
 */
public class ImportParams {
	public BillingCallback billingCallback;
	public String order;
	public String productId;
	public String productName;
	public String productPrice;
}
