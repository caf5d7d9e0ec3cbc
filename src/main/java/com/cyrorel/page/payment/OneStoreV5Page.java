/*
 * Runs one in-app purchase through the ONE store billing client (API version 5) inside a dialog
 * page, and reports the result to the caller's billing callback. onCreate reads the app id and
 * public key, then connects the client. Once connected it checks billing support and queries
 * pending in-app purchases: each one whose signature verifies is consumed quietly, and a new
 * purchase flow starts only when the query returns no items. A new purchase that verifies is saved
 * on the server, consumed in the store, then consumed on the server, and success reports code 1.
 * Most failures go through fail, which reports code 0 with the same order id.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.cyrorel.apollo.session.ConsumeOneStoreQuery;
import com.cyrorel.apollo.session.SaveOneStoreQuery;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.OneStoreSecurity;
import com.cyrorel.util.Res;
import com.cyrorel.util.ToastUtils;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.List;

import javax.annotation.Nonnull;

public class OneStoreV5Page extends AbstractDialogPage {

	private static final String TAG = "@CyroRel.OneStorePage";
	/**
	 * Passed to launchPurchaseFlowAsync and matched in onActivityResult, so only that flow's
	 * result reaches handlePurchaseData.
	 */
	private static final int PURCHASE_REQUEST_CODE = 1002;
	/**
	 * Starting count for saveV5: a save is tried at most three times (3, 2, 1) before the page
	 * closes.
	 */
	private static final int MAX_RETRY = 3;

	// api version = 5 , 사용할 api를 결청한다
	private int IAP_API_VERSION = 5;
	/**
	 * Created only after both resources are present; if onCreate returns early it stays null,
	 * which onDestroy checks before terminate.
	 */
	private PurchaseClient mPurchaseClient;
	private String publicKey;
	private String productType;
	/**
	 * Set in requestPayment from the import params and sent with both the server save and the
	 * server consume.
	 */
	private String snailOrderId;
	/**
	 * Sent as the first argument of every server save and consume call.
	 */
	private String appId;

	@Override
	public View onCreateView() {
		// The page has no content of its own; only the loading indicator, toasts and alerts appear
		// over it.
		RelativeLayout parentLayout = new RelativeLayout(getContext());
		return parentLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lookup errors are only printed; a missing value leaves the field null, and the empty
		// checks below catch it.
		try {

			appId = ResUtil.getString("one_store_app_id");
			publicKey = ResUtil.getString("one_store_public_key");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both checks return after the alert without creating the client, so no billing work
		// starts.
		if (TextUtils.isEmpty(appId)) {
			MyAlertDialog.show(getContext(), "onestore appid is null");
			return;
		}

		if (TextUtils.isEmpty(publicKey)) {
			MyAlertDialog.show(getContext(), "onestore publicKey is null");
			return;
		}

		//pay type  inapp
		this.productType = IapEnum.ProductType.IN_APP.getType();

		LogUtil.d(TAG, "appId=" + appId);

		// The loading indicator stays up until a later step calls dismissLoading, directly or
		// through fail.
		showLoading();
		mPurchaseClient = new PurchaseClient(getContext(), publicKey);
		// connect is asynchronous; all purchase work starts from onConnected.
		mPurchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
			@Override
			public void onConnected() {
				LogUtil.i(TAG, "Service connected");
				isSupportBilling();
			}

			@Override
			public void onDisconnected() {
				fail("Service disconnected", false, true);
			}

			@Override
			public void onErrorNeedUpdateException() {
				LogUtil.e(TAG, "connect onError, 需要更新ONE store客户端 ");
				dismissLoading();

				// Unlike the other errors, this only dismisses loading and starts the store's
				// update or install flow; the page stays open.
				PurchaseClient.launchUpdateOrInstallFlow(getActivity());
			}
		});

	}

	/**
	 * Every error here goes through fail with no toast and closes the page; success moves on to
	 * requestQuery.
	 */
	private void isSupportBilling() {
		showLoading();

		mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION,
				new PurchaseClient.BillingSupportedListener() {
					@Override
					public void onSuccess() {
						LogUtil.i(TAG, "isBillingSupportedAsync onSuccess");

						// query order
						requestQuery();
					}

					@Override
					public void onError(IapResult result) {
						fail("isBillingSupportedAsync onError, "
								+ result.toString(), false, true);
					}

					@Override
					public void onErrorRemoteException() {
						fail("isBillingSupportedAsync , connect ONE store service fail", false,
								true);
					}

					@Override
					public void onErrorSecurityException() {
						fail("isBillingSupportedAsync , onErrorSecurityException", false, true);
					}

					@Override
					public void onErrorNeedUpdateException() {
						fail("isBillingSupportedAsync , onErrorNeedUpdateException",false,  true);
					}
				});
	}

	/**
	 * The account aid is passed as an empty string when it is blank.
	 */
	private void requestPayment() {
		String productId = DataCache.getInstance().importParams.productId;
		String productName = DataCache.getInstance().importParams.productName;

		snailOrderId = DataCache.getInstance().importParams.order;
		String aid = AccountManager.getCurrentAccount().getAid();

		// A missing product name is only logged; the purchase flow still launches with it.
		if (productName == null) {
			LogUtil.e(TAG, "product_name is null");
		}
		mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION,
				getActivity(),
				PURCHASE_REQUEST_CODE,
				productId,
				productName,
				productType,
				snailOrderId,
				TextUtils.isEmpty(aid) ? "" : aid,
				false,
				new PurchaseClient.PurchaseFlowListener() {
					@Override
					public void onSuccess(PurchaseData purchaseData) {
						LogUtil.i(TAG, "launchPurchaseFlowAsync onSuccess");
						if(purchaseData==null){
							fail("launchPurchaseFlowAsync,callback data is null",true) ;
							return;
						}
						// security check
						if (OneStoreSecurity.verifyPurchase(publicKey, purchaseData.getPurchaseData(),
								purchaseData.getSignature())) {
							// save the purchase on the server
							saveV5(MAX_RETRY, purchaseData);
						} else {
							fail("launchPurchaseFlowAsync, purchase signature is not valid", true);
						}

					}

					@Override
					public void onError(IapResult result) {
						fail("launchPurchaseFlowAsync onError, " + result.toString(), false, true);
					}

					@Override
					public void onErrorRemoteException() {
						fail("launchPurchaseFlowAsync , connect ONE store service fail", false, true);
					}

					@Override
					public void onErrorSecurityException() {
						fail("launchPurchaseFlowAsync , onErrorSecurityException", false, true);
					}

					@Override
					public void onErrorNeedUpdateException() {
						fail("launchPurchaseFlowAsync , onErrorNeedUpdateException", false, true);
					}
				});
	}

	/**
	 * times counts the attempts left. A "success" code (any letter case) leads to requestConsume
	 * with isCallback true. Each transport failure retries with times - 1, and at times 1 it
	 * closes the page directly instead of through fail.
	 */
	private void saveV5(final int times, final PurchaseData purchaseData) {
		showLoading();

		apolloHttp.saveOneStoreV5(appId,
				purchaseData.getPurchaseId(),
				purchaseData.getOrderId(),
				snailOrderId,
				DataCache.getInstance().isSandbox, new ApolloCall.Callback<SaveOneStoreQuery.Data>() {
					@Override
					public void onResponse(@Nonnull Response<SaveOneStoreQuery.Data> response) {

						SaveOneStoreQuery.Data data = response.data();
						if (data == null) {

							// When there is no data, the message of the first error in the
							// response is shown.
							fail(response.errors().get(0).message(), true);

							return;
						}

						if (data.verify().code().equalsIgnoreCase("success")) {
							LogUtil.i(TAG, "save:  " + data.verify().code() + "-times-" + times);
							requestConsume(purchaseData, true);
						} else {
							LogUtil.i(TAG, "save:  " + data.verify().code() + "-times-" + times);
							fail(data.verify().message(), true);
						}
					}

					@Override
					public void onFailure(@Nonnull ApolloException e) {

						apolloOnFail(TAG, e, false);

						// The retry or the close runs through runOnUiThread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LogUtil.i(TAG, "save:  fail-times-" + times);
								if (times > 1) {
									saveV5(times - 1, purchaseData);
								} else {

									getActivity().finish();
								}
							}
						});
					}

					@Override
					public void onCanceledError(@Nonnull ApolloCanceledException e) {
						LogUtil.i(TAG, "save:  cancel-times-" + times);
						// A cancelled save passes a null message, so fail shows and logs an empty
						// string.
						fail(null, true);
					}
				});
	}

	/**
	 * isCallback is true for a purchase just made and false for a pending one found by
	 * requestQuery. When it is false, store errors are only logged: the page is not closed and no
	 * code 0 is sent from here.
	 */
	private void requestConsume(PurchaseData purchaseData, final boolean isCallback) {
		showLoading();
		PurchaseClient.ConsumeListener listener = new PurchaseClient.ConsumeListener() {
			public void onSuccess(PurchaseData data) {
				LogUtil.d(TAG, "consumeAsync onSuccess, " + data.toString());

				// Starts at times 0, so the times > 1 check in onFailure is false on the first
				// failure: 0 goes straight to fail("onestore consume fail") with no retry.
				consumeV5(0, data, isCallback);

			}

			public void onError(IapResult result) {
				LogUtil.e(TAG, "consumeAsync onError, " + result.toString());

				if (isCallback) {
					fail("consumeAsync onError, " + result.toString(), false, true);
				}

			}

			public void onErrorRemoteException() {
				LogUtil.e(TAG, "consumeAsync onError, 无法连接ONE store服务");

				if (isCallback) {
					fail("launchPurchaseFlowAsync , connect ONE store service fail", false, true);
				}
			}

			public void onErrorSecurityException() {
				Log.e(TAG, "consumeAsync onError, 应用状态异常下请求支付");

				if (isCallback) {
					fail("launchPurchaseFlowAsync , onErrorSecurityException", false, true);
				}
			}

			public void onErrorNeedUpdateException() {
				LogUtil.e(TAG, "consumeAsync onError, 需要更新ONE store客户端");

				if (isCallback) {
					// Unlike the sibling branches, this uses the two-argument fail, so it also
					// shows a toast.
					fail("launchPurchaseFlowAsync , onErrorNeedUpdateException", true);
				}

			}
		};

		mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, listener);
	}

	private void consumeV5(final int times, final PurchaseData purchaseData, final boolean isCallback) {
		LogUtil.i(TAG, "requestCommand: consume ");
		showLoading();
		apolloHttp.consumeOneStoreV5(appId, purchaseData.getPurchaseId(), purchaseData.getOrderId(),
				snailOrderId, DataCache.getInstance().isSandbox,
				new ApolloCall.Callback<ConsumeOneStoreQuery.Data>() {
					@Override
					public void onResponse(@Nonnull Response<ConsumeOneStoreQuery.Data> response) {
						ConsumeOneStoreQuery.Data data = response.data();
						dismissLoading();

						// For a pending purchase, any server response closes the page, whatever
						// the data, and no billing callback is sent.
						if (!isCallback) {
							LogUtil.i(TAG, "requestCommand: consume ,from query");

							getActivity().finish();
							return;
						}

						if (data == null) {
							fail(response.errors().get(0).message(), true);
							return;
						}

						// On success it shows a toast, closes the page and reports code 1 with the
						// order from the import params.
						if (data.consume().code().equalsIgnoreCase("success")) {

							Toast.makeText(getContext(), Res.getString("payment_ok"),
									Toast.LENGTH_SHORT).show();

							getActivity().finish();
							DataCache.getInstance().importParams.billingCallback.onCallback(1,
									"action.payment",
									new String[]{DataCache.getInstance().importParams.order});
						} else {
							fail(data.consume().message(), true);
						}
					}

					@Override
					public void onFailure(@Nonnull ApolloException e) {
						apolloOnFail(TAG, e, false);

						// For a pending purchase, a transport failure is only logged, and the page
						// is left as it is.
						if (!isCallback) {
							return;
						}

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (times > 1) {
									consumeV5(times - 1, purchaseData, isCallback);
								} else {

									fail("onestore consume fail", false, true);
								}
							}
						});
					}

					@Override
					public void onCanceledError(@Nonnull ApolloCanceledException e) {
						// A cancelled consume closes the page only for a purchase just made, and
						// no callback is sent.
						if (isCallback) {
							getActivity().finish();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e(TAG, "onActivityResult resultCode " + resultCode);

		if (requestCode == PURCHASE_REQUEST_CODE) {

			// user cancel
			if (resultCode != Activity.RESULT_OK) {
				Log.e(TAG, "onActivityResult user canceled");
			} else {
				if (!mPurchaseClient.handlePurchaseData(data)) {
					Log.e(TAG, "onActivityResult handlePurchaseData false ");
				}
			}
		}
	}

	private void requestQuery() {
		// goods productid
		String productId = DataCache.getInstance().importParams.productId;

		PurchaseClient.QueryPurchaseListener listener = new PurchaseClient.QueryPurchaseListener() {
			public void onSuccess(List<PurchaseData> items, String productType) {
				LogUtil.d(TAG, "queryPurchasesAsync onSuccess, " + items.toString());

				// inapp
				if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
					for (PurchaseData data : items) {
						if (OneStoreSecurity.verifyPurchase(
								publicKey,
								data.getPurchaseData(),
								data.getSignature())) {
							// consume
							requestConsume(data, false);
						}
					}

					// nothing pending, start a new purchase
					if (items.size() < 1) {

						requestPayment();
					}
				} else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {
					// need process auto
				}
			}

			// Every query error closes the page directly rather than through fail, so no code 0
			// callback is sent.
			public void onError(IapResult result) {
				LogUtil.e(TAG, "queryPurchasesAsync onError, " + result.toString());
				dismissLoading();
				getActivity().finish();

			}

			public void onErrorRemoteException() {
				LogUtil.e(TAG, "queryPurchasesAsync onError, 无法连接ONE store服务");
				dismissLoading();
				getActivity().finish();

			}

			public void onErrorSecurityException() {
				LogUtil.e(TAG, "queryPurchasesAsync onError, 应用状态异常下请求支付");
				dismissLoading();

				getActivity().finish();

			}

			public void onErrorNeedUpdateException() {
				LogUtil.e(TAG, "queryPurchasesAsync onError, 需要更新ONE store客户端");
				dismissLoading();
				getActivity().finish();
			}
		};

		// This local shadows the field of the same name and holds the same in-app type.
		String productType = IapEnum.ProductType.IN_APP.getType();
		mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType, listener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client is null when onCreate returned early on a missing app id or key.
		if (mPurchaseClient == null) {
			Log.d(TAG, "PurchaseClient is not initialized");
			return;
		}

		mPurchaseClient.terminate();
	}

	/**
	 * This two-argument form always shows a toast.
	 */
	private void fail(String msg, boolean finish) {
		fail(msg, true, finish);
	}

	/**
	 * An empty or null message becomes "". The method dismisses loading, logs, optionally shows a
	 * toast, reports code 0 with "action.payment" and the order from the import params, and then
	 * closes the page only when finish is true.
	 */
	private void fail(String msg, boolean toast, boolean finish) {
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}

		dismissLoading();
		LogUtil.e(TAG, msg);

		if (toast) {
			ToastUtils.showMsg(getContext(), msg);
		}
		DataCache.getInstance().setImportParamsCallBack(
				0,
				"action.payment",
				new String[]{DataCache.getInstance().importParams.order});

		if (finish) getActivity().finish();
	}
}
