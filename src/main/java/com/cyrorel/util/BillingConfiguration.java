package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the billing SDK keeps on the device between runs (shared preferences
 * "cyrorel_configuration"): the aids already reported by sendAd, whether the float view is
 * hidden, and the state of each Google subscription.
 */
public class BillingConfiguration {

	private static final String PREFS = "cyrorel_configuration";
	private static final String KEY_SEND_AD = "send_ad";
	private static final String KEY_FLOAT_HIDE = "float_hide";
	private static final String KEY_GOOGLE_SUBS = "google_subs_";

	private final SharedPreferences prefs;

	public BillingConfiguration(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The reported aids as a JSON array ("" when none). */
	public String getSendAd() {
		return prefs.getString(KEY_SEND_AD, "");
	}

	public void setSendAd(String json) {
		prefs.edit().putString(KEY_SEND_AD, json).apply();
	}

	public boolean getFloatHide() {
		return prefs.getBoolean(KEY_FLOAT_HIDE, false);
	}

	public void setFloatHide(boolean hide) {
		prefs.edit().putBoolean(KEY_FLOAT_HIDE, hide).apply();
	}

	/** The JSON kept for one subscription order, or null. */
	public String getGoogleSubs(String key) {
		return prefs.getString(KEY_GOOGLE_SUBS + key, null);
	}

	public void setGoogleSubs(String key, String json) {
		prefs.edit().putString(KEY_GOOGLE_SUBS + key, json).apply();
	}
}
