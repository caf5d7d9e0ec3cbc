/*
 * Passes each activity lifecycle callback unchanged to Chartboost's static method of the same
 * name, through one lazily created instance that holds no state, so the host activity calls each
 * method at the matching point of its own lifecycle.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

/**
 * Hands the game activity's lifecycle to the Chartboost ad SDK.
 */
public class NxChartboost {

    private static NxChartboost _instance;

    public static synchronized NxChartboost getInstance() {
        if (_instance == null) {
            _instance = new NxChartboost();
        }
        return _instance;
    }

    public void onCreate(Activity activity) {
        Chartboost.onCreate(activity);
    }

    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    /**
     * The only forward without an activity argument.
     */
    public void onBackPressed() {
        Chartboost.onBackPressed();
    }
}
