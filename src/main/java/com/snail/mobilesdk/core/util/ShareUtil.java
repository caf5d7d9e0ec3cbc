/*
 * Reads and writes the SDK's settings in one private SharedPreferences file, which is looked up
 * from MobileSDK's context on each call. Writes use apply, so they are saved to disk in the
 * background while later reads in the same process already see them.
 */
package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.core.MobileSDK;

/** The SDK's own settings, in one SharedPreferences file. */
public class ShareUtil {

    private static final String NAME = "snail_mobilesdk";

    private static SharedPreferences prefs() {
        return MobileSDK.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    /** The stored value as text (a stored boolean reads "true"/"false"), or def. */
    public static String read(String key, String def) {
        // getAll lets a value of any stored type be read as text: a saved true returns "true", and
        // a missing key returns def.
        Object value = prefs().getAll().get(key);
        return value == null ? def : String.valueOf(value);
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void clear(String key) {
        prefs().edit().remove(key).apply();
    }
}
