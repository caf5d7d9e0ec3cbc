/*
 * Builds a signed request for the payment platform list, keyed by the current account's aid, the
 * region id from BillingFunction and the device's local IP.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

/**
 * 支付方式：the payment platforms the game offers in the player's region. Answer:
 * PaymentStateResponse.
 */
public class PaymentStateSessionAbroad extends BillingAbroadHttpSession {

	public PaymentStateSessionAbroad() {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/platform/list.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// Signed in this position with the other values; a null region goes out as empty.
		addBillingPair("region", BillingFunction.getRegionId());
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
