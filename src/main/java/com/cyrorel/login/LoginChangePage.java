/*
 * Wires the title, the account field and the buttons, then shows the current account, or forwards
 * to LoginMainPage when there is none or it has no password. The shown account is either the
 * current one or one picked from AccountPopup. Login makes it current through
 * AccountManager.setAccount, puts it in DataCache as a new BlackDialogAccount and forwards to
 * BlackDialogPage. Close finishes the activity and reports code 0 for "action.login".
 */
package com.cyrorel.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.util.Res;

/**
 * Changing the account (BUTTERFLY versions): shows the current account, lets the user pick
 * another stored one from the popup and log in with it, or choose another way to log in.
 */
public class LoginChangePage extends AbstractDialogPage implements View.OnClickListener {

	private View buttonClose;
	private TextView textAccount;
	private Button buttonLogin;
	private View buttonOther;
	private View buttonPopup;
	private View layoutAccount;
	/**
	 * Set only through show(), so it is non-null whenever onCreate got past the password check.
	 */
	private Account account;

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("login_change_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TextView textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("main_login_button_snail"));
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		textAccount = (TextView) findViewById(Res.getViewId("login_change_text_account"));
		layoutAccount = findViewById(Res.getViewId("login_change_layout_account"));
		buttonPopup = findViewById(Res.getViewId("login_change_button_popup"));
		buttonPopup.setOnClickListener(this);
		buttonLogin = (Button) findViewById(Res.getViewId("login_change_button"));
		buttonLogin.setText(Res.getString("login_button"));
		buttonLogin.setOnClickListener(this);
		buttonOther = findViewById(Res.getViewId("login_change_button_other"));
		buttonOther.setOnClickListener(this);
		if (buttonOther instanceof TextView) {
			((TextView) buttonOther).setText(Res.getString("login_button_other"));
		}

		Account current = AccountManager.getCurrentAccount();
		if (current == null || current.getPwd() == null) {
			// Only accounts with a password can log in here.
			getPageManager().forward(LoginMainPage.class, false);
			return;
		}
		show(current);
	}

	private void show(Account account) {
		this.account = account;
		textAccount.setText("type.random".equals(account.getType())
				? Res.getString("login_text_random_account") + account.getAccount() : account.getAccount());
	}

	@Override
	public void onBackPressed() {
		// Back takes the same path as the close button, including the code 0 report.
		onClick(buttonClose);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();
			// The game's login callback gets code 0 with no arguments, after the activity is asked
			// to finish.
			DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
		} else if (v.equals(buttonOther)) {
			getPageManager().forward(LoginMainPage.class, false);
		} else if (v.equals(buttonPopup)) {
			new AccountPopup(getContext(), layoutAccount, new AccountPopup.OnPickListener() {
				@Override
				public void onPick(Account picked) {
					show(picked);
				}

				@Override
				public void onRemove(Account removed) {
					// Identity check: only removing the account on display leaves nothing to log
					// in with here, so the page falls back to the main login page.
					if (removed == account) {
						getPageManager().forward(LoginMainPage.class, false);
					}
				}
			}).show();
		} else if (v.equals(buttonLogin)) {
			// setAccount moves this account to the front of the stored list, keeps its stored aid
			// when it has none, and saves it as current before BlackDialogPage finishes the login.
			AccountManager.setAccount(account);
			DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
			DataCache.getInstance().blackDialogAccount.account = account;
			getPageManager().forward(BlackDialogPage.class);
			getPageManager().clearAllPageStack();
		}
	}
}
