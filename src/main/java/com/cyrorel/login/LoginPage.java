/*
 * Builds the login form, fills it from the current account or from one picked in the popup, and
 * sends the typed name and password to the billing server through an HttpApp whose single listener
 * is this page. A click on the login button creates a fresh Account and BillingLoginSessionAbroad.
 * onHttpResult matches the result to that session. On code 1 it saves the account, hands it to
 * BlackDialogPage through DataCache and leaves only that page on the stack. The popup's pick and
 * remove callbacks keep pickedAccount, both fields and the popup button's visibility in step.
 */
package com.cyrorel.login;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.ForgetPwdPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.util.Res;

/**
 * Login with an account name and password. The popup button lists the accounts stored on the
 * device to pick from. The billing server checks the password; an accepted account goes on to
 * BlackDialogPage.
 */
public class LoginPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

	private static final String TAG = "@CyroRel.LoginPage";

	private View buttonBack;
	private View buttonClose;
	private EditText inputAccount;
	private EditText inputPwd;
	private Button buttonLogin;
	private TextView buttonForgetPwd;
	private TextView buttonRegister;
	private View buttonPopup;
	private View layoutAccount;

	private HttpApp httpApp;
	/**
	 * The session of the latest login click; onHttpResult drops results of any other session, such
	 * as one left from an earlier click.
	 */
	private HttpSession loginSession;
	/**
	 * Built when the login button is clicked and given its aid only when the server accepts it.
	 */
	private Account loginAccount;
	/** The stored account picked in the popup, whose type a login with its name keeps. */
	private Account pickedAccount;

	@Override
	public int createLayoutId() {
		// Only this game id takes the layout from Res.getConfigLayoutId; any other id, and a null
		// one since equals is called on the literal, takes the default login_activity layout.
		if ("109".equals(DataCache.getInstance().gameId)) {
			return Res.getConfigLayoutId("login_activity");
		}
		return Res.getLayoutId("login_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TextView textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("main_login_button_snail"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		inputAccount = (EditText) findViewById(Res.getViewId("login_input_account"));
		inputAccount.setHint(Res.getString("login_input_account"));
		inputPwd = (EditText) findViewById(Res.getViewId("login_input_pwd"));
		inputPwd.setHint(Res.getString("login_input_pwd"));
		inputPwd.setTypeface(Typeface.SANS_SERIF);

		buttonLogin = (Button) findViewById(Res.getViewId("login_button_login"));
		buttonLogin.setText(Res.getString("login_button"));
		buttonLogin.setOnClickListener(this);
		buttonForgetPwd = (TextView) findViewById(Res.getViewId("login_button_forget_pwd"));
		buttonForgetPwd.setText(Res.getString("login_button_forget_pwd"));
		buttonForgetPwd.setOnClickListener(this);
		buttonRegister = (TextView) findViewById(Res.getViewId("login_button_register"));
		buttonRegister.setText(Res.getString("main_login_button_register"));
		buttonRegister.setOnClickListener(this);
		buttonPopup = findViewById(Res.getViewId("login_button_popup"));
		buttonPopup.setOnClickListener(this);
		layoutAccount = findViewById(Res.getViewId("login_layout_account"));

		// The last account that logged in with a password is filled in.
		Account current = AccountManager.getCurrentAccount();
		if (current != null && current.getPwd() != null) {
			pick(current);
		}
		// The popup button shows only while at least one account is stored, so an empty popup
		// cannot open; onRemove applies the same rule after each removal.
		buttonPopup.setVisibility(AccountPopup.storedAccounts().isEmpty() ? View.GONE : View.VISIBLE);

		// Every request of this page goes through this one HttpApp, so onHttpResult sees each of
		// its results, on the main thread.
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}

	/**
	 * Remembers the account so that a login under the same name keeps its type, then fills both
	 * fields; a null password leaves the password field empty.
	 */
	private void pick(Account account) {
		pickedAccount = account;
		inputAccount.setText(account.getAccount());
		inputPwd.setText(account.getPwd());
	}

	@Override
	public void onBackPressed() {
		getPageManager().backward();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			// Close leaves the whole activity, not just this page, and reports "action.login" with
			// code 0 and no arguments, as ThirdPartySignIn.failed does.
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
		} else if (v.equals(buttonForgetPwd)) {
			getPageManager().forward(ForgetPwdPage.class);
		} else if (v.equals(buttonRegister)) {
			getPageManager().forward(RegisterPage.class);
		} else if (v.equals(buttonPopup)) {
			new AccountPopup(getContext(), layoutAccount, new AccountPopup.OnPickListener() {
				@Override
				public void onPick(Account account) {
					pick(account);
				}

				@Override
				public void onRemove(Account account) {
					// Compared by identity: only the exact object last picked clears the fields,
					// while another stored account with the same name does not.
					if (account == pickedAccount) {
						pickedAccount = null;
						inputAccount.setText("");
						inputPwd.setText("");
					}
					buttonPopup.setVisibility(AccountPopup.storedAccounts().isEmpty() ? View.GONE : View.VISIBLE);
				}
			}).show();
		} else if (v.equals(buttonLogin)) {
			// The name is trimmed, so " abc " is sent as "abc", while the password is sent exactly
			// as typed, spaces included.
			String accountString = inputAccount.getText().toString().trim();
			if (TextUtils.isEmpty(accountString)) {
				// An empty field shows its own hint text as the alert and sends nothing.
				MyAlertDialog.show(getContext(), Res.getString("login_input_account"));
				return;
			}
			String pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(), Res.getString("login_input_pwd"));
				return;
			}
			loginAccount = new Account();
			loginAccount.setAccount(accountString);
			loginAccount.setPwd(pwdString);
			// The picked account's type carries over only while the name field still matches it:
			// pick "abc", edit the name to "abd", and the login goes out as type.common.
			if (pickedAccount != null && accountString.equals(pickedAccount.getAccount())) {
				loginAccount.setType(pickedAccount.getType());
			} else {
				loginAccount.setType("type.common");
			}
			loginSession = new BillingLoginSessionAbroad(accountString, pwdString);
			// HttpApp shows its progress dialog and, on failure, its own toast, so this page only
			// handles a successful answer.
			httpApp.request(loginSession);
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failures are already shown by HttpApp's toast, and a cancelled dialog arrives here as a
		// failure too, so both end silently.
		if (!httpResult.isSuccess() || !httpResult.getHttpSession().equals(loginSession)) {
			return;
		}
		BillingLoginResponse response = new BillingLoginResponse((String) loginSession.getResponseData());
		// Code 1 means accepted; any other code shows the server's message and leaves the form as
		// it is for another try.
		if (response.getCode() == 1) {
			loginAccount.setAid(response.getAid());
			DataCache.getInstance().sessionId = response.getSessionId();
			AccountManager.setAccount(loginAccount);
			// DataCache gets the account, now holding its aid, before forward opens
			// BlackDialogPage.
			DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
			DataCache.getInstance().blackDialogAccount.account = loginAccount;
			getPageManager().forward(BlackDialogPage.class);
			// Clearing after the forward keeps only the new top page, so back from BlackDialogPage
			// does not return to this form.
			getPageManager().clearAllPageStack();
		} else {
			Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
