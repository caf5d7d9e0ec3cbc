package com.cyrorel.data;

/**
 * The payment platform of the current order (100 Google Play, 300 coins ...), which picks the
 * order session and the payment page.
 */
public class PaymentParams {
	public int platformId;
}
