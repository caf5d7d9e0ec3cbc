package com.snail.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.SnailApp;

/**
 * 本地存储: one SharedPreferences file ("snail_share") for the SDK's small values, opened on the
 * application context that SnailApp holds.
 */
public class ShareUtil {

	private static final String SHARE_NAME = "snail_share";

	private static SharedPreferences prefs() {
		return SnailApp.getContext().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
	}

	public static void save(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void save(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	/** The stored string, or def when the key is absent. */
	public static String read(String key, String def) {
		return prefs().getString(key, def);
	}

	/** The stored flag, false when the key is absent. */
	public static boolean read(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void clear(String key) {
		prefs().edit().remove(key).commit();
	}
}
