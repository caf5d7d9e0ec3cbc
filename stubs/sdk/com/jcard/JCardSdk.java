/*
 * Stand-in for the JCard payment SDK (com.jcard), which no registry serves. pay answers on the
 * main thread: an error when the SDK has no service code or key, else unpaid (the user cancels).
 */
package com.jcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jcard.listener.JCardListener;

public class JCardSdk {
    /** Whether the SDK checks the result's signature code itself (then SignCodeVerifyResult is not needed). */
    public static boolean secVerify;

    private static String serviceCode;
    private static String serviceKey;

    public static synchronized void initSdk(Activity activity, String code, String key, boolean sandbox) {
        serviceCode = code;
        serviceKey = key;
        secVerify = false;
    }

    public static void pay(Activity activity, String trnNo, String orderName, String memo, String returnUrl,
                           String callbackUrl, int price, String payMethod, String message,
                           final JCardListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        final boolean configured;
        synchronized (JCardSdk.class) {
            configured = !TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(serviceKey);
        }
        if (!configured) {
            main.post(() -> listener.onError("service code or key missing"));
        } else {
            main.post(listener::onCancel);
        }
    }
}
