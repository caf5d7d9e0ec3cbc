package com.cyrorel.data;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;

import java.util.Locale;

/**
 * The billing SDK's state for this process: the game's settings (filled by the setters of
 * BillingService), the request being served and the account that just logged in.
 */
public class DataCache {

	private static final DataCache instance = new DataCache();

	public static DataCache getInstance() {
		return instance;
	}

	private DataCache() {
	}

	// The game's settings.
	public BillingVersion billingVersion = BillingVersion.DEFAULT;
	public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
	public String gameId;
	public Locale locale;
	public boolean isSandbox;
	public boolean isTestOnlinePayment;
	public boolean isOverseasMigrationHome;
	public boolean isUSAGoogle;
	public boolean isThirdGame;
	public HostParams hostParams;

	// What the login pages show.
	public boolean isNeedBlackDialog = true;
	public boolean isShowVisitorBtn;
	public boolean isHideFacebookBtn;
	public boolean isShowTwitterBtn;
	public boolean isShowTapLogin;
	public boolean isThirdBtnShow = true;
	public boolean isVisibleVK;
	public boolean isShowProtocol = true;
	public boolean isShowBindMobile;
	public boolean isBindAccountHome;
	/** Set by BillingService.removeAllAccounts; the next login page removes the stored accounts. */
	public boolean isRemoveAccounts;

	// The game's role, handed over on entering a scene.
	public String serverId;
	public String accountId;
	public String roleId;
	public String roleName;

	/** The advertising id found by util.GoogleAdId, sent with registrations. */
	public String googleAdId;
	/** The login session of the current account, which the user-center requests carry. */
	public String sessionId;
	/** Which buttons of the float view's menu show (index 0 the user centre). */
	public int[] floatButtonVisible;

	// The requests being served.
	public ImportParams importParams;
	public ImportParams userCenterParams;
	public PaymentParams paymentParams = new PaymentParams();
	public BlackDialogAccount blackDialogAccount;

	/** Reports to the callback the game gave with its last login, order or payment request. */
	public void setImportParamsCallBack(int resultCode, String action, String[] args) {
		if (importParams != null && importParams.billingCallback != null) {
			importParams.billingCallback.onCallback(resultCode, action, args);
		}
	}

	/** Reports to the callback the game gave when it opened the user centre. */
	public void setUserCenterParamsCallBack(int resultCode, String action, String[] args) {
		if (userCenterParams != null && userCenterParams.billingCallback != null) {
			userCenterParams.billingCallback.onCallback(resultCode, action, args);
		}
	}
}
