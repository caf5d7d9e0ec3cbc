/*
 * Builds the POST that saves a Naver purchase on the abroad host. The order number comes from
 * DataCache, and the payment id, product code, purchase JSON and signature come from the Purchase.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;
import com.naver.android.appstore.iap.Purchase;

/**
 * 保存订单：reports a Naver app store purchase (its signed JSON and signature) for the current order.
 * Answer: BaseJsonResponse.
 */
public class NaverSaveSession extends BillingAbroadHttpSession {

	public NaverSaveSession(Purchase purchase) {
		super();
		DataCache cache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/naver/save.post", cache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		// The order number is read from the cache, while paymentId below comes from the purchase
		// itself.
		addBillingPair("orderNo", cache.importParams.order);
		addBillingPair("paymentId", purchase.getPaymentId());
		// productId is the purchase's product code rather than the cached product.
		addBillingPair("productId", purchase.getProductCode());
		addBillingPair("purchaseData", purchase.getOriginalPurchaseAsJsonText());
		addBillingPair("signature", purchase.getSignature());
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
