package com.snail.mobilesdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;

/** The app's identity: package, version, resources. */
public class AppInfo {

    private static PackageInfo packageInfo() {
        Context c = MobileSDK.getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppPackage() {
        return CommonUtil.getAppPackage();
    }

    /** The version name, e.g. "31.0.5". */
    public static String getAppVersion() {
        return packageInfo().versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        return packageInfo().versionCode;
    }

    /** The id of the app's resource name of type ("layout", "id" ...), 0 if none. */
    public static int getResId(String name, String type) {
        return CommonUtil.getResId(name, type);
    }
}
