/*
 * Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk), which no registry serves. It
 * opens its payment screen (MyCardPayActivity) for result with request code 9999; that screen
 * answers unpaid. Only a test may make it take payments (setTestPaid).
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    public static final int REQUEST_CODE = 9999;

    private static boolean testPaid;

    /** Tests only: true makes the payment screen take the payment; false (the default) answers unpaid. */
    public static synchronized void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    static synchronized boolean isTestPaid() {
        return testPaid;
    }

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean sandbox, String authCode) {
        Intent intent = new Intent(activity, MyCardPayActivity.class);
        intent.putExtra("sandbox", sandbox);
        intent.putExtra("authCode", authCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
