/*
 * Runs consumable purchases through the Amazon in-app purchasing SDK and a backend server. SDK
 * callbacks arrive on the nested PurchasingListener and pass each receipt to handleReceipt.
 * billingAmazonSave then reports the receipt to the server, and grantConsumablePurchase records it
 * in PurchaseDataSource and raises a per-user oranges count kept in SharedPreferences.
 * billingAmazonConsume then confirms with the server before Amazon is told the purchase is
 * fulfilled. Both server calls share one HttpApp, installing their own result listener just before
 * each request. Network failures retry automatically and then fall back to a dialog offering a
 * manual retry or a support email, and outcomes reach the app through the optional
 * AmazonIapListener.
 */
package com.cyrorel.amazon.iap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.payment.AmazonConsumeSession;
import com.cyrorel.session.payment.AmazonSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AmazonIapManager {
	private static final String TAG = "@CyroRel.AmazonIapManager";
	private static final String REMAINING = "REMAINING";
	private static final String CONSUMED = "CONSUMED";
	/**
	 * Counts automatic re-sends after a failed network attempt, so there are up to four attempts
	 * in all: times goes 3, 2, 1, 0, and only a failure at 0 opens the dialog.
	 */
	private static final int MAX_RETRY = 3;

	private final Context context;
	private final PurchaseDataSource dataSource;
	private AmazonIapPurchasingListener purchasingListener;
	/**
	 * Holds the current Amazon user's counts; it stays null until a user id arrives from an SDK
	 * callback, and grantConsumablePurchase depends on it being set.
	 */
	private AmazonUserIapData userIapData;
	private HttpApp httpApp;
	private AmazonIapListener listener;

	public AmazonIapManager(Context context) {
		this.context = context;
		dataSource = new PurchaseDataSource(context);
		purchasingListener = new AmazonIapPurchasingListener();
		httpApp = new HttpApp(context);
		httpApp.setDialogUseful(false);
	}

	public void setListener(AmazonIapListener listener) {
		this.listener = listener;
	}

	private Context getContext() {
		return context;
	}

	public AmazonIapPurchasingListener getPurchasingListener() {
		return purchasingListener;
	}

	/**
	 * A null id drops the cached data, while a new or different id reloads it from preferences.
	 * The same id keeps the in-memory object, so unsaved counts are not overwritten by a re-read.
	 */
	public void setAmazonUserId(final String amazonUserId, final String marketplace) {
		if (amazonUserId == null) {
			if (userIapData == null) {
				return;
			} else {
				userIapData = null;
			}
		} else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
			userIapData = reloadUserData(amazonUserId, marketplace);
		}
	}

	private AmazonUserIapData reloadUserData(final String amazonUserId, final String marketplace) {
		final AmazonUserIapData userIapData = new AmazonUserIapData(amazonUserId, marketplace);
		// One preferences file per user, named from the user id, so counts never mix between
		// accounts; missing keys read as 0.
		final SharedPreferences prefs = context.getSharedPreferences("ORANGES_" + amazonUserId, Context.MODE_PRIVATE);
		userIapData.setRemainingOranges(prefs.getInt(REMAINING, 0));
		userIapData.setConsumedOranges(prefs.getInt(CONSUMED, 0));
		return userIapData;
	}

	private void saveUserIapData() {
		if (userIapData == null || userIapData.getAmazonUserId() == null) {
			return;
		}
		try {
			final SharedPreferences prefs = context.getSharedPreferences("ORANGES_" + userIapData.getAmazonUserId(),
					Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(REMAINING, userIapData.getRemainingOranges());
			editor.putInt(CONSUMED, userIapData.getConsumedOranges());
			// commit writes synchronously; any failure here is only logged and the in-memory
			// counts stay as they are.
			editor.commit();
		} catch (final Throwable e) {
			Log.e(TAG, "failed to save user iap data:");
		}
	}

	/**
	 * Only CONSUMABLE receipts go on; every other product type is ignored without telling the
	 * listener.
	 */
	public void handleReceipt(Receipt receipt, UserData userData) {
		Log.d(TAG, "handleReceipt()");
		switch (receipt.getProductType()) {
		case CONSUMABLE:
			handleConsumablePurchase(receipt, userData);
			break;
		default:
			break;
		}
	}

	/**
	 * A canceled receipt reports failure without contacting the server, and any other receipt
	 * starts the save step with the full retry budget. Exceptions are only logged, so the listener
	 * hears nothing in that case.
	 */
	public void handleConsumablePurchase(final Receipt receipt, final UserData userData) {
		try {
			if (!receipt.isCanceled()) {
				billingAmazonSave(receipt, userData, MAX_RETRY);
			} else {
				Log.d(TAG, "user cancel");
				if (listener != null) {
					listener.onConmuseFinish(false);
				}
			}
		} catch (Throwable th) {
			Log.e(TAG, "Purchase cannot be completed, please retry" + th.getMessage());
		}

	}

	private void grantConsumablePurchase(final Receipt receipt, final UserData userData) {
		try {
			final String receiptId = receipt.getReceiptId();
			final String userId = userData.getUserId();

			createPurchase(receiptId, userId);
			// The conditional update succeeds only while the row is still PAID. A receipt
			// delivered twice therefore fails here the second time and adds no orange and triggers
			// no second consume call.
			boolean result = updatePurchaseStatus(receiptId, PurchaseStatus.PAID, PurchaseStatus.FULFILLED);
			if (result) {
				// Each granted receipt adds exactly one orange, and the count is persisted before
				// the consume step starts.
				userIapData.setRemainingOranges(userIapData.getRemainingOranges() + 1);
				saveUserIapData();
				billingAmazonConsume(receipt, userData, MAX_RETRY);
			} else {
				Log.w(TAG, "Failed to update purchase from PAID->FULFILLED for receipt id " + receipt.getReceiptId()
						+ ", Status already changed.");
			}
		} catch (final Throwable th) {
			Log.e(TAG, "Failed to grant consumable purchase, with error " + th.getMessage());
		}
	}

	/**
	 * Opens and closes the data source around each single operation, so no connection is held
	 * between callbacks.
	 */
	private boolean updatePurchaseStatus(String receiptId, PurchaseStatus oldStatus, PurchaseStatus newStatus) {
		dataSource.open();
		boolean result = dataSource.updatePurchaseStatus(receiptId, oldStatus, newStatus);
		dataSource.close();
		return result;
	}

	private void createPurchase(String receiptId, String userId) {
		dataSource.open();
		dataSource.createPurchase(receiptId, userId, PurchaseStatus.PAID);
		dataSource.close();
	}

	// 通知SDK服务器,记录订单
	private void billingAmazonSave(final Receipt receipt, final UserData userData, final int times) {
		// A fresh session is built per attempt, so retries resend the same receipt id and user id.
		AmazonSaveSession session = new AmazonSaveSession(receipt.getReceiptId(), userData.getUserId());

		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult result) {
				if (result.isSuccess()) {
					String json = (String) result.getHttpSession().getResponseData();
					BaseJsonResponse data = new BaseJsonResponse(json);
					// Code 1 moves on to the local grant. Code 7003 only tells Amazon the receipt
					// is fulfilled, granting nothing and not calling the listener. Any other code
					// reports failure and shows the server's message.
					if (data.getCode() == 1) {
						grantConsumablePurchase(receipt, userData);
					} else if (data.getCode() == 7003) {
						PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
					} else {
						if (listener != null) {
							listener.onConmuseFinish(false);
						}
						Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {

					// A CANCEL error skips the automatic retries and goes straight to the dialog;
					// other errors recurse with times reduced by one until it reaches 0.
					if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
						alertAmazon(receipt, userData, 1);
					} else if (times > 0) {
						billingAmazonSave(receipt, userData, times - 1);
					} else {
						alertAmazon(receipt, userData, 1);
					}
				}
			}
		});
		httpApp.request(session);
	}

	// 通知Amazon 订单支付完成
	private void billingAmazonConsume(final Receipt receipt, final UserData userData, final int times) {
		// Reached only after the local grant succeeded, so a failure here leaves the orange
		// granted locally while Amazon is not yet told.
		AmazonConsumeSession session = new AmazonConsumeSession(receipt.getReceiptId(), userData.getUserId());
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {

			@Override
			public void onHttpResult(HttpResult result) {
				if (result.isSuccess()) {
					String json = (String) result.getHttpSession().getResponseData();
					BaseJsonResponse data = new BaseJsonResponse(json);
					if (data.getCode() == 1) {
						// Amazon hears FULFILLED only after the server answers code 1, and only
						// then does the listener receive true.
						PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
						if (listener != null) {
							listener.onConmuseFinish(true);
						}
					} else {
						if (listener != null) {
							listener.onConmuseFinish(false);
						}
						Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Same retry rule as the save step, but a dialog retry resumes at the consume
					// step rather than repeating the save.
					if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
						alertAmazon(receipt, userData, 2);
					} else if (times > 0) {
						billingAmazonConsume(receipt, userData, times - 1);
					} else {
						alertAmazon(receipt, userData, 2);
					}
				}
			}
		});
		httpApp.request(session);
	}

	/**
	 * type 1 restarts the save step and type 2 the consume step, each with a fresh MAX_RETRY
	 * budget; any other value makes the retry button do nothing.
	 */
	private void alertAmazon(final Receipt receipt, final UserData userData, final int type) {
		final MyAlertDialog dialog = new MyAlertDialog(getContext());
		dialog.setMessage(Res.getString("payment_alert_message"));
		dialog.setPositiveButton(Res.getString("payment_alert_try"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (type == 1) {
					billingAmazonSave(receipt, userData, MAX_RETRY);
				} else if (type == 2) {
					billingAmazonConsume(receipt, userData, MAX_RETRY);
				}
			}
		});
		dialog.setNegativeButton(Res.getString("payment_alert_service"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The support body lists the Amazon receipt id, the order from DataCache, the
				// account id, the server id and the purchase time formatted like 2024-01-31 18:05,
				// followed by a closing text.
				StringBuilder strBuilder = new StringBuilder();
				strBuilder.append(Res.getString("payment_alert_service_text_amazon"))
						.append(receipt.getReceiptId() + "\n");
				strBuilder.append(Res.getString("payment_alert_service_text_snail"))
						.append(DataCache.getInstance().importParams.order + "\n");
				strBuilder.append(Res.getString("payment_alert_service_text_account"))
						.append(AccountManager.getCurrentAccount().getAid() + "\n");
				strBuilder.append(Res.getString("payment_alert_service_text_server"))
						.append(DataCache.getInstance().serverId + "\n");
				strBuilder.append(Res.getString("payment_alert_service_text_time"))
						.append((new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())).format(receipt
								.getPurchaseDate()) + "\n");
				String title = Res.getString("payment_alert_service_title");
				String body = strBuilder.append(Res.getString("payment_alert_service_text")).toString();
				((Activity) getContext()).finish();
				// The context was cast to Activity and finished just before, so this path requires
				// an Activity context. If no app can handle the send intent, the exception is
				// caught and a toast is shown instead.
				try {
					final Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { Res.getString("config_service") });
					email.putExtra(Intent.EXTRA_SUBJECT, title);
					email.putExtra(Intent.EXTRA_TEXT, body);
					email.setType("text/plain");
					getContext().startActivity(email);
				} catch (Exception e) {
					Toast.makeText(getContext(), Res.getString("service_text_email_error"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Registered with the SDK through getPurchasingListener. Each SUCCESSFUL branch that carries
	 * user data updates the cached user before any receipt is handled, which
	 * grantConsumablePurchase relies on.
	 */
	public class AmazonIapPurchasingListener implements PurchasingListener {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onUserDataResponse(final UserDataResponse response) {
			Log.d(TAG, "onUserDataResponse()");
			final UserDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
				break;
			case FAILED:
			case NOT_SUPPORTED:
				// A failed or unsupported user request clears the cached user, so counts are not
				// kept for an unknown account.
				setAmazonUserId(null, null);
				break;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onProductDataResponse(final ProductDataResponse response) {
			Log.d(TAG, "onProductDataResponse()");
			final ProductDataResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				final Set<String> unavailableSkus = response.getUnavailableSkus();
				// Product data is only logged; nothing here changes state or calls the listener.
				Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
				break;
			case FAILED:
			case NOT_SUPPORTED:
				Log.d(TAG, "onProductDataResponse: failed, should retry request");
				break;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
			Log.d(TAG, "onPurchaseUpdatesResponse()");
			final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
				Log.d(TAG, "onPurchaseUpdatesResponse: " + response.getReceipts().size() + " consumable purchase");
				List<Receipt> purchaseList = response.getReceipts();
				// An empty page starts a new purchase of the product id held in DataCache, so a
				// purchase is begun only after pending receipts are checked. Each further page is
				// checked too, so an empty later page would also start one.
				if (purchaseList.isEmpty()) {
					PurchasingService.purchase(DataCache.getInstance().importParams.productId);
				}
				for (final Receipt receipt : response.getReceipts()) {
					handleReceipt(receipt, response.getUserData());
				}
				if (response.hasMore()) {
					// Passing false asks for the updates after the ones already delivered, and
					// this callback runs again for that page.
					PurchasingService.getPurchaseUpdates(false);
				}
				break;
			case FAILED:
			case NOT_SUPPORTED:
				Log.d(TAG, "onProductDataResponse: failed, should retry request");
				break;
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onPurchaseResponse(final PurchaseResponse response) {
			Log.d(TAG, "onPurchaseResponse()");
			final PurchaseResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
			case SUCCESSFUL:
				setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());

				// onPurchaseFinish(true) fires before the receipt is processed; whether the server
				// save and consume succeed is reported separately through onConmuseFinish.
				if (listener != null) {
					listener.onPurchaseFinish(true);
				}
				final Receipt receipt = response.getReceipt();
				handleReceipt(receipt, response.getUserData());
				break;
			case ALREADY_PURCHASED:
				Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
				// Every non-successful purchase status reports false to the listener and touches
				// no stored data.
				if (listener != null) {
					listener.onPurchaseFinish(false);
				}
				break;
			case INVALID_SKU:
				Log.d(TAG,
						"onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
				if (listener != null) {
					listener.onPurchaseFinish(false);
				}
				break;
			case FAILED:
			case NOT_SUPPORTED:
				Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
				if (listener != null) {
					listener.onPurchaseFinish(false);
				}
				break;
			}
		}
	}
}
