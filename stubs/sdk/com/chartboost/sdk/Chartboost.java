package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost ad SDK (com.chartboost.sdk.Chartboost), with only the members that
 * com.tortetro.anysdk.third.NxChartboost calls. It records each activity event in the log; it loads
 * and shows no ads.
 */
public class Chartboost {
    private static final String TAG = "Chartboost";

    private Chartboost() {
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate: " + activity.getClass().getName());
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart: " + activity.getClass().getName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume: " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause: " + activity.getClass().getName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop: " + activity.getClass().getName());
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy: " + activity.getClass().getName());
    }

    /**
     * True when an ad on screen took the back press; no ad is ever shown here, so false.
     */
    public static boolean onBackPressed() {
        Log.i(TAG, "onBackPressed");
        return false;
    }
}
