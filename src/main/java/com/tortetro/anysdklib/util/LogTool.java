/*
 * Static helpers that pass each tag with its message, throwable or both unchanged to
 * android.util.Log at info, warning or error level.
 */
package com.tortetro.anysdklib.util;

import android.util.Log;

/**
 * Log helpers of the AnySDK library.
 */
public class LogTool {
    private LogTool() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
