package com.snail;

import android.app.Application;
import android.content.Context;

import com.sdk.define.PlatFromDefine;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * The application: it holds the process-wide context and the id of this launch (the "life cycle"
 * id that the statistics and crash reports carry), and starts the SDK before any activity runs.
 */
public class SnailApp extends Application {

    private static Context sContext;

    /** Id of this launch, 32 hex digits; both SDK generations report the same one. */
    static String lifeCycleId;

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);
        PlatFromDefine.Init(this);
        MobileSDK.initialize(this);
        lifeCycleId = CommonUtil.getLifeCycleId();
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getLifeCycleID() {
        return lifeCycleId;
    }
}
