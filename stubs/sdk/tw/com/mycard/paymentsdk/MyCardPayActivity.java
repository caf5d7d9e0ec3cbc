/*
 * Stand-in for the MyCard payment SDK's payment screen: it shows nothing and returns at once with
 * the result JSON in Config.PaySDK_Result: payResult "0", nothing paid.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = getIntent().getStringExtra("authCode");
        JSONObject result = new JSONObject();
        try {
            result.put("returnCode", authCode == null || authCode.isEmpty() ? "0" : "1");
            result.put("returnMsg", "the payment was not made");
            result.put("payResult", "0");
            result.put("facTradeSeq", authCode == null ? "" : authCode);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
        finish();
    }
}
