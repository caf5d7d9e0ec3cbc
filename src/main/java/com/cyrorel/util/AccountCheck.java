package com.cyrorel.util;

import android.content.Context;

import com.cyrorel.page.view.MyAlertDialog;

/**
 * The rules for account names and passwords. The invalid* checks return true for an acceptable
 * value and otherwise show why it is not.
 */
public class AccountCheck {

	/** 6 to 25 letters, digits or underscores, starting with a letter. */
	public static boolean invalidAccount(Context context, String account) {
		String tips = checkAccount(account);
		if (!tips.equals("")) {
			MyAlertDialog.show(context, tips);
			return false;
		}
		return true;
	}

	/** 6 to 20 letters or digits, not too easy, not the account name, typed the same twice. */
	public static boolean invalidPwd(Context context, String account, String pwd, String pwdAgain) {
		String tips = invalidPwd2(account, pwd);
		if (tips.equals("") && !pwd.equals(pwdAgain)) {
			tips = Res.getString("pwd_invalid_same_twice");
		}
		if (!tips.equals("")) {
			MyAlertDialog.show(context, tips);
			return false;
		}
		return true;
	}

	/** Why the password is not acceptable, or "" when it is. */
	public static String invalidPwd2(String account, String pwd) {
		if (pwd == null || pwd.length() < 6 || pwd.length() > 20) {
			return Res.getString("pwd_invalid_length");
		}
		if (!pwd.matches("[A-Za-z0-9]+")) {
			return Res.getString("pwd_invalid_letter");
		}
		if (isEasy(pwd)) {
			return Res.getString("pwd_invalid_easy");
		}
		if (pwd.equalsIgnoreCase(account)) {
			return Res.getString("pwd_invalid_same_account");
		}
		return "";
	}

	private static String checkAccount(String account) {
		if (account == null || account.length() < 6 || account.length() > 25) {
			return Res.getString("account_invalid_length");
		}
		if (!Character.isLetter(account.charAt(0))) {
			return Res.getString("account_invalid_head");
		}
		if (!account.matches("[A-Za-z0-9_]+")) {
			return Res.getString("account_invalid_letter");
		}
		return "";
	}

	/** One character repeated, or a run going up or down by one (123456, fedcba). */
	private static boolean isEasy(String pwd) {
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < pwd.length(); i++) {
			int step = pwd.charAt(i) - pwd.charAt(i - 1);
			same &= step == 0;
			up &= step == 1;
			down &= step == -1;
		}
		return same || up || down;
	}
}
