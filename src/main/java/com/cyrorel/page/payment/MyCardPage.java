/*
 * Runs a MyCard payment in three steps: get an auth code from the server, run the MyCard SDK pay
 * activity, then ask the server to confirm the purchase. onCreate builds a non-cancelable loading
 * dialog and an HttpApp with its own dialog and error toast turned off, then calls prePurchase.
 * prePurchase uses its own HttpApp and, on server code 1, hands the auth code to the SDK, whose
 * result comes back through onActivityResult. Only a paid result there leads to consume, which
 * retries on connection problems. The other paths finish the hosting activity.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.MyCardConsumeSession;
import com.cyrorel.session.payment.MyCardPrePurchaseSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPage extends AbstractEmptyDialogPage {
    private final static String TAG = "@CyroRel." + MyCardPage.class.getSimpleName();
    private Dialog dialog;
    /**
     * Shared by every consume attempt, and set up in onCreate before consume can run. prePurchase
     * declares a local HttpApp with the same name, so the pre-purchase request keeps HttpApp's
     * default dialog and error-toast settings.
     */
    private HttpApp httpApp;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "requestCode=" + requestCode + ";resultCode=" + resultCode);

        // A cancelled result or any other request code skips parsing and reaches the finish call
        // below.
        if (requestCode == 9999 && Activity.RESULT_OK == resultCode) {
            try {
                // Malformed JSON is caught below and also ends in finish.
                JSONObject jsonObject = new JSONObject(data.getStringExtra(Config.PaySDK_Result));

                String returnCode = jsonObject.optString("returnCode");
                String payResult = jsonObject.optString("payResult");

                // optString gives an empty string for a missing key, so missing fields fail this
                // check instead of throwing. The return skips finish, keeping the page open while
                // confirmation runs.
                if (returnCode.equals("1") && payResult.equals("3")) {
                    dialog.show();
                    // Three allows up to three requests: a failure at 3 retries with 2, then with
                    // 1, then gives up.
                    consume(3);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 离开支付子项目
        getActivity().finish();
    }

    public void prePurchase() {
        Log.d(TAG, "prePurchase()");

        MyCardPrePurchaseSession session = new MyCardPrePurchaseSession();

        HttpApp httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    String resp = (String) httpResult.getHttpSession().getResponseData();
                    MyCardPrePurchaseSession.Response response = new MyCardPrePurchaseSession.Response(resp);
                    if (response.getCode() == 1) {
                        String authCode = response.getAuthCode();
                        Log.d(TAG, "authCode=" + authCode);
                        // The page stays open here. The SDK reports back through onActivityResult.
                        new MyCardSDK(getActivity()).StartPayActivityForResult(DataCache.getInstance().isSandbox, authCode);
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        // 离开支付子项目
                        getActivity().finish();
                    }
                } else {
                    // 离开支付子项目
                    getActivity().finish();
                }
            }
        });
        httpApp.request(session);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = DialogUtil.createLoadDialog(getContext());
        dialog.setCancelable(false);

        httpApp = new HttpApp(getContext());
        // This page shows its own loading dialog and builds its own error toast from
        // HttpApp.getErrorMsg.
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);

        prePurchase();
    }

    /**
     * 確認消費
     */
    public void consume(final int times) {
        Log.d(TAG, "consume()");

        MyCardConsumeSession session = new MyCardConsumeSession();

        // The listener is replaced on every call, so a retry's response goes to the listener of
        // that retry, which holds the lower count.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    dialog.dismiss();
                    // 离开支付子项目
                    getActivity().finish();

                    String resp = (String) httpResult.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(resp);
                    // Both 1 and 7003 count as success. Any other code shows the server's message
                    // and does not notify the game.
                    if (response.getCode() != 1 && response.getCode() != 7003) {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        // 消费成功 向接入游戏发起一次请求，确保游戏接收到请求
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
                    }
                } else {
                    // Only connection failure or timeout is retried, and only while times is above
                    // 1. Any other error goes straight to closing.
                    if (httpResult.getHttpError() == HttpResult.HttpError.CONNECT_FAILED || httpResult.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT) {
                        if (times > 1) {
                            consume(times - 1);
                            return;
                        }
                    }
                    // 觸發關閉子項目事件
                    dialog.dismiss();
                    getActivity().finish();
                    // getErrorMsg can return null, in which case no toast is shown.
                    String errorMsg = HttpApp.getErrorMsg(httpResult);
                    if (errorMsg != null) {
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        httpApp.request(session);
    }

}
