/*
 * Keeps one process-wide Handler bound to the main looper, created by whichever of init or
 * getInstance runs first; both are synchronized, so concurrent first calls still create only one.
 */
package com.dalvolin.gamemaster.engine.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：向 UI 线程投递任务
 */
public class MainHandler {

    private static Handler instance;

    private MainHandler() {
    }

    /**
     * The context argument is not used; calling this only creates the handler earlier than
     * getInstance would.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new Handler(Looper.getMainLooper());
        }
    }

    public static synchronized Handler getInstance() {
        if (instance == null) {
            instance = new Handler(Looper.getMainLooper());
        }
        return instance;
    }
}
