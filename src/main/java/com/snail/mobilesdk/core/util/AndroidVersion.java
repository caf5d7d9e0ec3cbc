package com.snail.mobilesdk.core.util;

import android.os.Build;

/** Checks of the platform version. */
public class AndroidVersion {

    /** Android 8.0 (API 26) or newer. */
    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
