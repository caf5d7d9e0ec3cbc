/*
 * Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk), which no registry serves. It
 * opens its payment screen (MyCardPayActivity) for result with request code 9999; that screen
 * answers unpaid.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    public static final int REQUEST_CODE = 9999;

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
