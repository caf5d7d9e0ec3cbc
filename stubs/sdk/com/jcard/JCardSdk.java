/*
 * Stand-in for the JCard payment SDK (com.jcard), which no registry serves. pay answers on the
 * main thread: an error when the SDK has no service code or key, else unpaid (the user cancels).
 * Only a test may make it take payments (setTestPaid); then the result carries the signed memo.
 */
package com.jcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jcard.listener.JCardListener;
import com.jcard.vo.JCardResultVo;

public class JCardSdk {
    /** Whether the SDK checks the result's signature code itself (then SignCodeVerifyResult is not needed). */
    public static boolean secVerify;

    private static String serviceCode;
    private static String serviceKey;
    private static boolean testPaid;

    /** Tests only: true makes the SDK take payments; false (the default) answers unpaid. */
    public static synchronized void setTestPaid(boolean paid) {
        testPaid = paid;
    }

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
        final boolean paid;
        synchronized (JCardSdk.class) {
            configured = !TextUtils.isEmpty(serviceCode) && !TextUtils.isEmpty(serviceKey);
            paid = testPaid;
        }
        if (!configured) {
            main.post(() -> listener.onError("service code or key missing"));
        } else if (!paid) {
            main.post(listener::onCancel);
        } else {
            final JCardResultVo vo = new JCardResultVo();
            vo.Flag = "1";
            vo.Outstring = "trnNo%3D" + trnNo + "%26price%3D" + price + "%26memo%3D" + memo;
            vo.SignCodeVerifyResult = memo != null && !memo.isEmpty();
            main.post(() -> listener.onSuccess(vo));
        }
    }
}
