package com.cyrorel.amazon.iap;

/**
 * What AmazonIapManager tells its page: the purchase ended (ok or not), then the delivery of a
 * paid receipt (saved and consumed on the server) ended.
 */
public interface AmazonIapListener {
	void onPurchaseFinish(boolean success);

	void onConmuseFinish(boolean success);
}
