package com.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's own settings (chosen language, activation flag ...), in one SharedPreferences file.
 * Safe to call from the engine's thread.
 */
public class SharedPrefsUtil {

    private static final String NAME = "snail_game_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Whether a value is stored under key. */
    public static boolean isExit(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
