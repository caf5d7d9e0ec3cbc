package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.selectlanguage.Language;

/**
 * Shared helpers of the SDK: the launch id, the app's identity and resources, the translated texts
 * of the SDK's own dialogs, and the outcome of the permission requests PermissionActivity makes.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /** Id of this launch; MobileSDK.initialize sets it. */
    public static String lifeCycleId;
    /** The asset translation.json, or null; MobileSDK.initialize reads it. */
    public static String translationJson;

    public static String getLifeCycleId() {
        return lifeCycleId;
    }

    private static Context context() {
        return MobileSDK.getContext();
    }

    public static String getAppPackage() {
        return context().getPackageName();
    }

    /** The app's label. */
    public static String getAppName() {
        Context c = context();
        return String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    /** The id of the app's resource name of type ("layout", "id", "drawable" ...), 0 if none. */
    public static int getResId(String name, String type) {
        return context().getResources().getIdentifier(name, type, getAppPackage());
    }

    public static boolean isMountedSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkPermissionGranted(String permission) {
        return context().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The text of key under node in the player's language. The texts are the ones
     * com.snail.selectlanguage.Language holds (its built-in tables, or translation.json).
     */
    public static String getString(String node, String key) {
        if (Language.translationJson == null) {
            Language.translationJson = translationJson;
        }
        return Language.getString(node, key);
    }

    /** zh when the device speaks Chinese, else en. */
    public static String getDefaulLanguage(String zh, String en) {
        return Language.getDefaulLanguage(zh, en);
    }

    public static void notifyRequestPermissionGranted(String permission) {
        LogUtil.i(TAG, "permission granted: " + permission);
    }

    public static void notifyRequestPermissionDenied(String permission) {
        LogUtil.i(TAG, "permission denied: " + permission);
    }
}
