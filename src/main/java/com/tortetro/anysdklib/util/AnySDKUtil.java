package com.tortetro.anysdklib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortetro.anysdklib.sub.AnySDKSubBase;

/**
 * Helpers for channel adapters: the debug flag and the manifest meta-data of the application that
 * AnySDK.init was given.
 */
public class AnySDKUtil {
    private static final String TAG = "AnySDKUtil";

    private AnySDKUtil() {
    }

    /**
     * True only after AnySDK.setDebugMode(true); false while the flag was never set.
     */
    public static boolean isDebugMode() {
        return Boolean.TRUE.equals(AnySDKSubBase.isDebugMode);
    }

    /**
     * The game id, meta-data SNAIL_GAME_ID.
     */
    public static <T> T getGameId(Class<T> type) {
        return getMetaData("SNAIL_GAME_ID", type);
    }

    /**
     * The meta-data value under key, or null when the application has none. Android stores a
     * value such as "1" as a number, so for String.class any stored value is returned as text.
     */
    public static <T> T getMetaData(String key, Class<T> type) {
        Context context = AnySDKSubBase.appContext;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            if (value == null) {
                LogTool.w(TAG, "no meta-data " + key);
                return null;
            }
            if (type == String.class) {
                return type.cast(String.valueOf(value));
            }
            return type.cast(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.w(TAG, e);
            return null;
        }
    }
}
