/*
 * A pending Runnable on a main-looper Handler carries the login: onCreate posts it after
 * LOGIN_DELAY, and a tap or the page's destruction removes it. login either sends
 * BillingLoginSessionAbroad (an account without userId but with a password) or sets the current
 * account and reports at once. loginSession doubles as the mark of a login under way: while it is
 * set the button is ignored, and onHttpResult clears it on failure before replacing the page with
 * LoginMainPage. report finishes the activity and builds the action.login array, whose layout
 * depends on the account type.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginMainPage;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.util.Res;

/**
 * The last step of every login: a dark bar naming the account (DataCache.blackDialogAccount)
 * with one button, "change account" (back to the login choice) or, for a visitor account,
 * "update" (bind it to an account name). Unless the button is tapped within LOGIN_DELAY ms, the
 * login finishes: an account with a password logs in on the billing server, a third-party account
 * is taken as its provider gave it; then the activity closes and "action.login" goes to the game.
 */
public class BlackDialogPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

	private static final String TAG = "@CyroRel.BlackDialogPage";
	/**
	 * 2000 ms: the user has two seconds to tap the button.
	 */
	private static final long LOGIN_DELAY = 2000;

	private BlackDialogAccount blackDialogAccount;
	private boolean isRandom;
	private View button;
	private HttpApp httpApp;
	private HttpSession loginSession;
	/**
	 * The main looper keeps login and the pages it opens on the UI thread.
	 */
	private final Handler loginHandler = new Handler(Looper.getMainLooper());
	private final Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			login();
		}
	};

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("black_dialog_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		blackDialogAccount = DataCache.getInstance().blackDialogAccount;
		Account account = blackDialogAccount.account;
		// The type picks the resource keys: a visitor gets "black_dialog_update_text1",
		// "black_dialog_update_text2", drawable "black_dialog_update" and
		// "black_dialog_button_update"; any other type gets the "change" keys.
		isRandom = "type.random".equals(account.getType());
		// The provider's user name is preferred; a null name leaves text1 with its prefix only.
		String name = blackDialogAccount.userName != null ? blackDialogAccount.userName : account.getAccount();
		String set = isRandom ? "update" : "change";

		TextView text1 = (TextView) findViewById(Res.getViewId("black_dialog_text1"));
		text1.setText(Res.getString("black_dialog_" + set + "_text1") + (name == null ? "" : name));
		TextView text2 = (TextView) findViewById(Res.getViewId("black_dialog_text2"));
		text2.setText(Res.getString("black_dialog_" + set + "_text2"));
		ImageView buttonImage = (ImageView) findViewById(Res.getViewId("black_dialog_button_image"));
		buttonImage.setImageResource(Res.getDrawableId("black_dialog_" + set));
		TextView buttonText = (TextView) findViewById(Res.getViewId("black_dialog_button_text"));
		buttonText.setText(Res.getString("black_dialog_button_" + set));
		button = findViewById(Res.getViewId("black_dialog_button"));
		button.setOnClickListener(this);

		httpApp = new HttpApp(getContext());
		httpApp.setDialogUseful(false);
		httpApp.setOnHttpResultListener(this);
		loginHandler.postDelayed(loginRunnable, LOGIN_DELAY);
	}

	@Override
	public void onClick(View v) {
		// Once login has sent its request the tap does nothing; otherwise the timed login is
		// cancelled before leaving.
		if (v.equals(button) && loginSession == null) {
			loginHandler.removeCallbacks(loginRunnable);
			if (isRandom) {
				// false closes this page, so backward from the next page does not come back to it.
				getPageManager().forward(BindAccountPage.class, false);
			} else {
				getPageManager().forward(LoginMainPage.class, false);
			}
		}
	}

	/** The login goes on; back does not stop it. */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
		// Without this a pending login could run after the page is gone.
		loginHandler.removeCallbacks(loginRunnable);
		super.onDestroy();
	}

	private void login() {
		Account account = blackDialogAccount.account;
		// Only a password account without a provider user id logs in on the server; third-party
		// accounts and accounts without a password are taken as they are.
		if (blackDialogAccount.userId == null && account.getPwd() != null) {
			loginSession = new BillingLoginSessionAbroad(account.getAccount(), account.getPwd());
			httpApp.request(loginSession);
		} else {
			AccountManager.setCurrentAccount(account);
			report();
		}
	}

	@Override
	public void onHttpResult(HttpResult result) {
		// Results of any other session are ignored.
		if (result.getHttpSession() != loginSession) {
			return;
		}
		// A failed request skips the toast and loginFail and goes straight to choosing again.
		if (result.isSuccess()) {
			BillingLoginResponse response = new BillingLoginResponse((String) loginSession.getResponseData());
			if (response.getCode() == 1) {
				Account account = blackDialogAccount.account;
				// On code 1 the account gets the server's aid, the session id is kept in
				// DataCache, and the account is saved before reporting.
				account.setAid(response.getAid());
				DataCache.getInstance().sessionId = response.getSessionId();
				AccountManager.setAccount(account);
				report();
				return;
			}
			Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
			BillingService.loginFail(getContext());
		}
		// The account could not log in: the user chooses again.
		loginSession = null;
		getPageManager().forward(LoginMainPage.class, false);
	}

	private void report() {
		// The activity closes first; the report is built from the saved blackDialogAccount.
		getActivity().finish();
		BlackDialogAccount tempAccount = blackDialogAccount;
		String type = tempAccount.account.getType();
		String[] str;
		// Array layouts: facebook has 5 entries ending with tokenBusiness, vk and twitter 5 ending
		// with secret, kakao 6 ending with the two image paths, any other provider 4.
		if (tempAccount.userId != null) {
			// third-party accounts report their user id and token instead of account and password
			if (type.equals("type.facebook")) {
				str = new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.tokenBusiness};
			} else if (type.equals("type.vk") || type.equals("type.twitter")) {
				str = new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.secret};
			} else if (type.equals("type.kakao")) {
				str = new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token,
						tempAccount.thumbnailImagePath, tempAccount.profileImagePath};
			} else {
				str = new String[]{type, tempAccount.userName, tempAccount.userId, tempAccount.token};
			}
		} else {
			Account account = tempAccount.account;
			String pwd = account.getPwd();
			// The password is hashed with BillingEncode.MD5 when the game asked for PWD_MD5 or is
			// a third game; otherwise it is sent as stored.
			if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5
					|| DataCache.getInstance().isThirdGame) {
				pwd = BillingEncode.MD5(pwd);
			}
			// Four entries: type, account name, password, isRegister.
			str = new String[]{type, account.getAccount(), pwd, tempAccount.isRegister};
		}
		DataCache.getInstance().setImportParamsCallBack(1, "action.login", str);
	}
}
