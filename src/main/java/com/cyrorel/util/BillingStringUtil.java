/*
 * Small helpers for checking and masking e-mail addresses, testing portrait orientation and
 * testing for an empty list.
 */
package com.cyrorel.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class BillingStringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static boolean isValidEmail(String text) {
		return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
	}

	/** The e-mail with its name hidden but the first two letters: "ab***@example.com". */
	public static String showEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return "";
		}
		int at = email.indexOf('@');
		// Text without @ is returned unmasked.
		if (at < 0) {
			return email;
		}
		return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
	}

	public static boolean isPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isListNull(List<?> list) {
		return list == null || list.isEmpty();
	}
}
