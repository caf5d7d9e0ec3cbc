/*
 * Runs one in-app purchase through the store's IAP plugin and then reports it to the app's own
 * server, in a fixed order: payment request, server save, item-use command, then server consume.
 * Plugin callbacks post messages to a main-looper Handler, which starts the save or consume step
 * or shows a toast and closes the activity. The txid and signdata fields are filled from the
 * payment response and read by both server sessions, so save and consume only work after a
 * successful payment. Product, order and sandbox mode come from the import params in DataCache.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Action;
import com.skplanet.dodo.pdu.Response;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.onestore.helper.CommandBuilder;
import com.cyrorel.onestore.helper.JsonConverter;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.payment.OneStoreConsumeSession;
import com.cyrorel.session.payment.OneStoreSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

public class OneStorePage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + OneStorePage.class.getSimpleName();
    /**
     * Number of attempts, not extra retries, for each HTTP step: a value of 3 sends at most three
     * save requests and three consume requests.
     */
    private static final int MAX_RETRY = 3;
    private static final int WHAT_TOAST = 1;
    private static final int WHAT_SAVE = 100;
    private static final int WHAT_CONSUME = 101;

    private HttpApp httpApp;

    /**
     * Plugin callbacks post here so that the save, consume and toast work runs on the main thread.
     * Each what value matches one branch only.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_TOAST) {
                Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "toast= " + msg.obj);
                // Every toast message ends the flow by closing the host activity.
                getActivity().finish();
            }
            if (msg.what == WHAT_SAVE) {
                save(MAX_RETRY);
            }
            if (msg.what == WHAT_CONSUME) {
                consume(MAX_RETRY);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appId must be set before requestPayment, because the payment parameters and both server
        // sessions use it.
        appId = ResUtil.getString("one_store_app_id");
        Log.d(TAG, "appId=" + appId);
        // The sandbox flag picks the plugin's "development" mode, otherwise "release".
        String mode = DataCache.getInstance().isSandbox ? "development" : "release";
        mPlugin = IapPlugin.getPlugin(getContext(), mode);


        httpApp = new HttpApp(getContext());

        // The purchase starts as soon as the page is created, with no user step in between.
        requestPayment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the plugin that onCreate obtained.
        mPlugin.exit();
    }

    private IapPlugin mPlugin;
    private String appId;
    /**
     * txid and signdata are written by the payment callback and read by save and consume, which
     * run only after WHAT_SAVE has been posted.
     */
    private String txid;
    private String signdata;


    /**
     * 建立付款请求参数
     *
     * @return 付款请求参数
     */
    private PaymentParams makeRequestNew() {
        PaymentParams.Builder builder = new PaymentParams.Builder(appId, DataCache.getInstance().importParams.productId);

        // bp info: 16 characters taken from MD5(appId + order)
        String md5Info = BillingEncode.MD5(
                new StringBuilder(appId).append(DataCache.getInstance().importParams.order).toString());
        // Takes characters 10 through 25 of the digest string, so the digest must be at least 26
        // characters long or substring throws.
        String publicKey = md5Info.substring(10, 10 + 16);
        builder.addBpInfo(publicKey);

        String productName = DataCache.getInstance().importParams.productName;

        // An empty or null product name is passed as "" rather than left unset.
        if (!TextUtils.isEmpty(productName)) {
            builder.addProductName(productName);
        } else {
            builder.addProductName("");
        }

        builder.addTid(DataCache.getInstance().importParams.order);//CP order id
        PaymentParams params = builder.build();

        return params;
    }

    /**
     * 发送付款请求
     */
    private void requestPayment() {
        PaymentParams params = makeRequestNew();
        mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {

            @Override
            public void onResponse(IapResponse response) {
                //successfully purchased a item
                if (response == null || response.getContentLength() <= 0) {
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                    return;
                }

                com.cyrorel.onestore.helper.Response data = new JsonConverter().fromJson(response.getContentToString());
                if (data == null) {
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() invalid response data").sendToTarget();
                    return;
                }

                // Only the result code "0000" counts as a purchase. Any other code shows a toast
                // and closes the page without contacting the server.
                if (!data.result.code.equals("0000")) {
                    mUiHandler.obtainMessage(WHAT_TOAST, "Failed to request to purchase a item").sendToTarget();
                    return;
                }

                // The ids are stored before WHAT_SAVE is posted, so save sees them when the
                // Handler runs it.
                txid = data.result.txid;
                signdata = data.result.receipt;

                //ok
                mUiHandler.obtainMessage(WHAT_SAVE, data).sendToTarget();

            }

            @Override
            public void onError(String identifier, String code, String msg) {
                mUiHandler.obtainMessage(WHAT_TOAST,
                        "onError() identifier:" + identifier + " code:" + code + " msg:" + msg).sendToTarget();
            }
        }, params);
    }


    private void save(final int times) {
        Log.d(TAG, "save:  start-times-" + times);

        // Sends the store receipt (appId, txid and signdata) to the app's server for recording.
        OneStoreSaveSession session = new OneStoreSaveSession(
                appId,
                txid,
                signdata
        );

        // A new listener is installed before each request so that it captures this attempt's
        // remaining count.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    String responseData = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseData);
                    // A server code of 1 means saved. The flow then asks the plugin to use the
                    // purchased product, and a reply to that request leads to consume.
                    if (response.getCode() == 1) {

                        Log.d(TAG, "save:  " + response.getCode() + "-times-" + times);

                        // payment success
                        requestCommand(new CommandBuilder().itemUse(appId,
                                new String[]{DataCache.getInstance().importParams.productId}));
                    } else {
                        Log.d(TAG, "save:  " + response.getCode() + "-times-" + times);

                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    // A cancelled request closes the page at once and is not retried.
                    if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                        Log.d(TAG, "save:  cancel-times-" + times);

                        getActivity().finish();
                        return;
                    }

                    Log.d(TAG, "save:  fail-times-" + times);

                    //retry
                    if (times > 1) {
                        save(times - 1);
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        httpApp.request(session);
    }

    /**
     * Sends a plugin command whose reply posts WHAT_CONSUME with the reply text, or WHAT_TOAST on
     * an empty reply or an error. Returns true only when the returned Bundle holds a non-empty
     * "req.id".
     */
    private boolean requestCommand(String command) {

        Log.d(TAG, "requestCommand: start ");

        Bundle data = mPlugin.sendCommandRequest(command, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse response) {
                Log.d(TAG, "requestCommand: onResponse ");
                //successfully
                if (response == null || response.getContentLength() == 0L) {
                    Log.d(TAG, "requestCommand: onResponse data is null");
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                    return;
                }
                Log.d(TAG, "requestCommand: onResponse data is not null");
                mUiHandler.obtainMessage(WHAT_CONSUME, response.getContentToString()).sendToTarget();
            }

            @Override
            public void onError(String identifier, String code, String msg) {
                Log.d(TAG, "requestCommand: onError onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
                mUiHandler.obtainMessage(WHAT_TOAST,
                        "onError() identifier:" + identifier + " code:" + code + " msg:" + msg).sendToTarget();
            }
        });

        if (data == null) {
            return false;
        }
        String reqId = data.getString("req.id");
        return reqId != null && reqId.length() != 0;
    }

    /**
     * Posts WHAT_CONSUME only when the code is "0000" and the first product has status "SP00".
     * Code "0000" with no products posts a toast. Any other code posts nothing and leaves the page
     * open.
     */
    private IapPlugin.AbsRequestCallback mAbsRequestCallback = new IapPlugin.AbsRequestCallback() {

        @Override
        protected void onResponse(Response data) {
            if ("0000".equals(data.result.code)) {
                if (data.result.product != null && data.result.product.size() > 0) {
                    if ("SP00".equals(data.result.product.get(0).status)) {
                        Log.d(TAG, "requestCommand: onResponse data is not null");
                        mUiHandler.obtainMessage(WHAT_CONSUME).sendToTarget();
                    }
                } else {
                    // null
                    Log.d(TAG, "requestCommand: onResponse data is null");
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                }
            }
        }

        @Override
        public void onError(String identifier, String code, String msg) {
            Log.d(TAG, "requestCommand: onError onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
            mUiHandler.obtainMessage(WHAT_TOAST,
                    "onError() identifier:" + identifier + " code:" + code + " msg:" + msg).sendToTarget();
        }
    };

    /**
     * Asks the plugin to apply the subtract_points action to the current product, and reports the
     * result through mAbsRequestCallback.
     */
    private void ChangeProductProperties() {
        mPlugin.sendCommandChangeProductProperties(
                mAbsRequestCallback,
                ProcessType.FOREGROUND_IF_NEEDED,
                appId,
                Action.subtract_points.action(),
                new String[]{DataCache.getInstance().importParams.productId}
        );
    }

    /**
     * Tells the app's server that the order is complete. It sends the order id together with the
     * store txid and signdata, and uses the same retry count-down as save.
     */
    private void consume(final int times) {

        Log.d(TAG, "requestCommand: consume ");

        OneStoreConsumeSession session = new OneStoreConsumeSession(
                appId,
                DataCache.getInstance().importParams.order,
                txid,
                signdata
        );
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    String responseData = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseData);
                    // On a server code of 1, the page shows the localized success text and closes.
                    // The import-params callback then receives status 1, "action.payment" and the
                    // order id.
                    if (response.getCode() == 1) {
                        //ok
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        DataCache.getInstance().setImportParamsCallBack(
                                1,
                                "action.payment",
                                new String[]{DataCache.getInstance().importParams.order}
                        );
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                    //cancel
                    getActivity().finish();
                } else {
                    //retry
                    if (times > 1) {
                        consume(times - 1);
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        httpApp.request(session);

    }


}
