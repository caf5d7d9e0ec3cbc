package com.cyrorel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.data.ImportParams;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.payment.PaymentStateSelectPage;
import com.cyrorel.session.abroad.LoginFormSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;

/**
 * The billing SDK as the game sees it. The setters keep the game's settings in DataCache; each
 * request takes the game's activity (MyEngine), the billing hosts of the current settings, and
 * the game's callback, and runs through BillingLogic and the pages of BillingActivity.
 */
public class BillingService {

	private static final String TAG = "@CyroRel.BillingService";

	private static BillingLogic billingLogic;
	private static Activity billingLogicActivity;

	public static void setSandBox(boolean sandbox) {
		DataCache.getInstance().isSandbox = sandbox;
	}

	public static void setTestOnlinePayment(boolean testOnlinePayment) {
		DataCache.getInstance().isTestOnlinePayment = testOnlinePayment;
	}

	public static void setFacebookBtnHide(boolean hide) {
		DataCache.getInstance().isHideFacebookBtn = hide;
	}

	public static void setTapLoginShow(boolean show) {
		DataCache.getInstance().isShowTapLogin = show;
	}

	public static void setVisitorBtnShow(boolean show) {
		DataCache.getInstance().isShowVisitorBtn = show;
	}

	public static void setVersion(BillingVersion version) {
		DataCache.getInstance().billingVersion = version;
	}

	public static void setGameId(String gameId) {
		DataCache.getInstance().gameId = gameId;
	}

	public static void setOverseasMigrationHome(boolean migrationHome) {
		DataCache.getInstance().isOverseasMigrationHome = migrationHome;
	}

	public static void setLanguage(BillingLanguage language) {
		DataCache.getInstance().locale = language.getLocale();
	}

	public static void setLoginCallbackType(BillingLoginCallbackType type) {
		DataCache.getInstance().billingLoginCallbackType = type;
	}

	public static void setServerId(String serverId) {
		DataCache.getInstance().serverId = serverId;
	}

	/** The game's own account id of the logged-in player. */
	public static void setAccountId(Activity activity, String accountId) {
		prepare(activity);
		DataCache.getInstance().accountId = accountId;
	}

	/** Opens the login (state 1): the stored account logs in again, else the login page shows. */
	public static void login(Activity activity, Bundle extra, BillingCallback billingCallback) {
		startLogin(activity, billingCallback, LoginAdapterPage.STATE_LOGIN);
	}

	/** Opens the login to change the account (state 2). */
	public static void loginChange(Activity activity, Bundle extra, BillingCallback billingCallback) {
		startLogin(activity, billingCallback, LoginAdapterPage.STATE_LOGIN_CHANGE);
	}

	private static void startLogin(Activity activity, BillingCallback billingCallback, int state) {
		prepare(activity);
		ImportParams importParams = new ImportParams();
		importParams.billingCallback = billingCallback;
		DataCache.getInstance().importParams = importParams;
		Bundle args = new Bundle();
		args.putInt(LoginAdapterPage.STATE, state);
		BillingActivity.startPage(LoginAdapterPage.class, args);
	}

	/** The game took the login: a third-party account is reported to the billing server once. */
	public static void loginSuccess(Activity activity) {
		prepare(activity);
		billingLogic.sendAd();
	}

	/** The server refused the stored account: it no longer logs in by itself. */
	public static void loginFail(Context context) {
		AccountManager.initAccountManager(context);
		AccountManager.clearCurrentAccount();
	}

	/**
	 * Creates an order of the payment platform for the product; the order number goes to the
	 * callback as "action.create.order". The non-null role values replace the kept ones.
	 */
	public static void createOrderAbroad(Activity activity, String platformId, String productId, String productPrice,
			String productName, String serverId, String roleId, String roleName, BillingCallback billingCallback) {
		prepare(activity);
		DataCache cache = DataCache.getInstance();
		ImportParams importParams = new ImportParams();
		importParams.billingCallback = billingCallback;
		importParams.productId = productId;
		importParams.productPrice = productPrice;
		importParams.productName = productName;
		cache.importParams = importParams;
		if (serverId != null) {
			cache.serverId = serverId;
		}
		if (roleId != null) {
			cache.roleId = roleId;
		}
		if (roleName != null) {
			cache.roleName = roleName;
		}
		cache.paymentParams.platformId = Integer.parseInt(platformId);
		billingLogic.createOrderAbroad(cache.paymentParams.platformId);
	}

	/**
	 * Pays the order (made by createOrderAbroad, whose product it keeps) on the order's payment
	 * platform; the result goes to the callback as "action.payment".
	 */
	public static void paymentAbroad(Activity activity, String orderNumber, BillingCallback billingCallback) {
		prepare(activity);
		DataCache cache = DataCache.getInstance();
		if (cache.importParams == null) {
			cache.importParams = new ImportParams();
		}
		cache.importParams.order = orderNumber;
		cache.importParams.billingCallback = billingCallback;
		billingLogic.paymentAbroad();
	}

	/** Opens the payment-type page; the platform chosen goes to the callback as "action.select.payment". */
	public static void selectPaymentState(Activity activity, BillingCallback billingCallback) {
		prepare(activity);
		DataCache cache = DataCache.getInstance();
		if (cache.importParams == null) {
			cache.importParams = new ImportParams();
		}
		cache.importParams.billingCallback = billingCallback;
		BillingActivity.startPage(PaymentStateSelectPage.class);
	}

	/** Reports the game server and game account the player entered with (extra: channelId). */
	public static void sendLoginForm(Activity activity, Bundle extra) {
		prepare(activity);
		if (AccountManager.getCurrentAccount() == null) {
			Log.w(TAG, "sendLoginForm: no account logged in");
			return;
		}
		HttpApp httpApp = new HttpApp(activity);
		httpApp.setDialogUseful(false);
		httpApp.setShowErrorToast(false);
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult result) {
				if (result.isSuccess()) {
					BaseJsonResponse response = new BaseJsonResponse((String) result.getHttpSession().getResponseData());
					Log.d(TAG, "sendLoginForm: " + response.getCode() + " " + response.getMessage());
				} else {
					Log.w(TAG, "sendLoginForm failed: " + result.getHttpError());
				}
			}
		});
		httpApp.request(new LoginFormSessionAbroad(extra));
	}

	/**
	 * Shows the user centre's float view over the game; extra "extra.key.is.float.button.visible"
	 * tells which menu slots show. User-centre results go to the callback (may be null).
	 */
	public static void userCenterFloatViewShow(Activity activity, Bundle extra, BillingCallback billingCallback) {
		prepare(activity);
		DataCache cache = DataCache.getInstance();
		cache.floatButtonVisible = extra == null ? null : extra.getIntArray("extra.key.is.float.button.visible");
		ImportParams userCenterParams = new ImportParams();
		userCenterParams.billingCallback = billingCallback;
		cache.userCenterParams = userCenterParams;
		billingLogic.showFloatView();
	}

	/** Points the billing API host at the overseas migration server when the game uses it. */
	public static void resetMigrationHost() {
		DataCache cache = DataCache.getInstance();
		cache.hostParams.hostAbroad = HostParams.create(cache.isSandbox, cache.isOverseasMigrationHome).hostAbroad;
	}

	private static void prepare(Activity activity) {
		MyEngine.getEngine().setActivity(activity);
		DataCache cache = DataCache.getInstance();
		cache.hostParams = HostParams.create(cache.isSandbox, cache.isOverseasMigrationHome);
		AccountManager.initAccountManager(activity);
		if (billingLogic == null || billingLogicActivity != activity) {
			billingLogic = new BillingLogic(activity);
			billingLogicActivity = activity;
		}
	}
}
