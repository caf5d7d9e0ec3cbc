/*
 * Static check for whether the calling thread is the Android main thread.
 */
package com.dalvolin.gamemaster.engine.util;

import android.os.Looper;

public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * 当前线程是否是 Android 的 UI（主）线程
     */
    public static boolean isInAndroidUIThread() {
        // myLooper is null on a thread that has no looper, so such threads report false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
