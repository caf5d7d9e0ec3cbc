/*
 * Builds the POST that pays a coin transaction on the abroad host. It sends the cached order
 * number, the given txid and the hashed payment password.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.BillingUtil;

/**
 * 确认支付：pays the coin transaction txid (from SnailCoinCreateSession) with the payment password.
 * Answer: BaseJsonResponse (1, or 2200 when already paid).
 */
public class SnailCoinPaymentSession extends BillingAbroadHttpSession {

	public SnailCoinPaymentSession(String txid, String pwd) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/snailcoin/pay.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// The order comes from the cache, whereas txid comes from the caller.
		addBillingPair("orderNo", cache.importParams.order);
		addBillingPair("txid", txid);
		// The password is sent only as the MD5 text from BillingEncode, never as typed.
		addBillingPair("payPwd", BillingEncode.MD5(pwd));
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
