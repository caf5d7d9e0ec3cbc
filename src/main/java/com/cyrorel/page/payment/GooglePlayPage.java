/*
 * Runs a Google Play purchase inside a dialog page. onCreate checks Play services, payment() sets
 * up a BillingManager, and once setup succeeds queryInventory either reuses an owned purchase of
 * the requested product or launches the billing flow. One-time products then pass through save
 * (server request), a local consumeAsync, and consume (second server request), and the result is
 * reported through DataCache.setImportParamsCallBack; subscriptions go to
 * GoogleApiService.requestSubs instead. Server failures retry by counting down, then open a dialog
 * offering another try or a prefilled service email.
 */
package com.cyrorel.page.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.payment.GooglePlayConsume2Session;
import com.cyrorel.session.payment.GooglePlayConsumeSession;
import com.cyrorel.session.payment.GooglePlaySave2Session;
import com.cyrorel.session.payment.GooglePlaySaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;
import com.zenvitro.google.util.BillingManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Every exit path calls getActivity().finish(), so this page lives only for one purchase attempt.
 */
public class GooglePlayPage extends AbstractEmptyDialogPage {
    private final static String TAG = "@CyroRel.GooglePlayPage";
    private final static int RC_REQUEST = 10001;
    /**
     * Counts local consume attempts after a BillingResponseCode.ERROR. It is reset to 1 in
     * onCreate, and MyOnConsumeFinishedListener only retries while it is 1 or 2.
     */
    private int CONSUME_RETRY = 1;
    /**
     * Request code passed to startActivityForResult when the service email is opened.
     */
    private static final int REQUEST_CODE = 888;
    /**
     * Starting value of the attempts-left count for save and consume. With 3, a server request is
     * sent at most three times before the retry dialog appears.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Chooses the product type: 100 buys an in-app product and 400 a subscription. onCreate
     * overwrites it from paymentParams.platformId, and any other value does nothing after the
     * inventory query.
     */
    private int PAY_TYPE = 100;

    private BillingManager billingManager;
    private HttpApp httpApp;

    /**
     * Payload sent with the billing flow. save and consume fall back to it when the purchase
     * carries none, and the service email shows it.
     */
    private String developerPayload;
    /**
     * Hold the arguments of the last alertMailDialog call; purchase is also set when a new
     * purchase arrives.
     */
    private Purchase purchase;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Billing is only set up when Play services are present; otherwise the page shows a toast
        // and closes.
        if (Boolean.valueOf(GoogleApiService.isGooglePlayServiceAvailable(getContext()))) {
            PAY_TYPE = DataCache.getInstance().paymentParams.platformId;
            // Each page starts its consume retry count at 1.
            CONSUME_RETRY = 1;
            httpApp = new HttpApp(getContext());
            // The page calls showLoading and dismissLoading itself around each request.
            httpApp.setDialogUseful(false);
            payment();
        } else {
            Toast.makeText(getContext(), "Google Service is NOT available", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // billingManager is still null here when Play services were missing, because payment()
        // never ran.
        if (billingManager != null) {
            billingManager.destroy();
        }
    }


    public void payment() {
        String publicKey = ResUtil.getString("google_public_key");
        LogInfo.d(TAG, "google_public_key" + "#");
        // ResUtil.getString can throw for a missing resource. The game id is only logged, so a
        // missing one is caught and does not stop the payment.
        try {
            Log.d(TAG, "google_game_id" + "#" + ResUtil.getString("google_game_id"));
        } catch (Exception e) {
            Log.d(TAG, "google_game_id is null");
        }

        Log.d(TAG, "google_public_key" + "#" + publicKey);
        billingManager = new BillingManager(getContext(), publicKey);
        // Setup is asynchronous, and everything else starts from MyOnIabSetupFinishedListener.
        billingManager.startSetup(new MyOnIabSetupFinishedListener());
    }

    private class MyOnIabSetupFinishedListener implements BillingManager.BillingStateListener {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            LogInfo.d(TAG, "SetupFinished  onBillingSetupFinished code = " + billingResult.getResponseCode());
            // Any code other than OK closes the page. BILLING_UNAVAILABLE also opens the sync
            // settings screen and a toast so the user can add an account.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                    getActivity().startActivity(intent);
                    Toast.makeText(getContext(), Res.getString("payment_no_google_account"), Toast.LENGTH_SHORT).show();
                }
                getActivity().finish();
            } else {
                // The inventory can only be queried once the billing client has connected.
                queryInventory();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            LogInfo.d(TAG, "SetupFinished  BillingServiceDisconnected");
            // A lost connection ends the page rather than reconnecting.
            getActivity().finish();
        }
    }

    private void queryInventory() {
        billingManager.queryInventory(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(getContext(), "Query Inventory fail", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    return;
                }

                // first owned purchase of the requested product, if any
                String productId = DataCache.getInstance().importParams.productId;
                Purchase purchase = null;
                if (!purchases.isEmpty()) {
                    // The labelled break leaves both loops at the first match, so purchase stays
                    // null when no owned purchase lists the product.
                    search:
                    for (Purchase p : purchases) {
                        for (String sku : p.getProducts()) {
                            if (sku.equals(productId)) {
                                purchase = p;
                                break search;
                            }
                        }
                    }
                }

                switch (PAY_TYPE) {
                    case 100: {
                        developerPayload = DataCache.getInstance().importParams.order;
                        // An owned one-time product that was never consumed goes straight to save.
                        // An earlier payment is then delivered and consumed instead of a second
                        // purchase being started.
                        if (purchase != null) {
                            LogInfo.d(TAG, "Purchase#" + purchase);
                            save(purchase, MAX_RETRY);
                        } else {
                            billingManager.launchBillingFlow(getActivity(), DataCache.getInstance().importParams.productId, BillingClient.ProductType.INAPP, developerPayload, new MyOnIabPurchaseFinishedListener());
                        }
                        break;
                    }
                    case 400: {
                        // Subscriptions ignore any owned purchase and always launch a new flow,
                        // with a Base64 JSON payload instead of the plain order number.
                        developerPayload = getSubsDeveloperPayload();
                        billingManager.launchBillingFlow(getActivity(), DataCache.getInstance().importParams.productId, BillingClient.ProductType.SUBS, developerPayload, new MyOnIabPurchaseFinishedListener());
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    // 购买完成监听
    private class MyOnIabPurchaseFinishedListener implements BillingManager.PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK: { //成功
                    // Only the first purchase in the update is handled.
                    purchase = purchases.get(0);
                    LogInfo.d(TAG, "Purchase#:" + purchase.toString());

                    switch (PAY_TYPE) {
                        case 100: { // 一次性商品
                            save(purchase, MAX_RETRY);
                            break;
                        }
                        case 400: { // 订阅商品
                            // Subscriptions are checked by GoogleApiService.requestSubs and are
                            // never consumed, so save and consume are skipped.
                            GoogleApiService.requestSubs(getContext(), purchase, DataCache.getInstance().importParams.productId
                                    , new GoogleApiService.GoogleSubsCallback() {
                                @Override
                                public void onSuccess() {
                                    getActivity().finish();
                                    Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                                    // The success callback carries the order number, the purchase
                                    // signature and the purchase JSON, in the same order as in
                                    // consume.
                                    String[] result = {DataCache.getInstance().importParams.order, purchase.getSignature(),
                                            purchase.getOriginalJson()};
                                    DataCache.getInstance().setImportParamsCallBack(1, "action.payment", result);
                                }

                                @Override
                                public void onFail(GoogleSubsResponse response) {
                                    getActivity().finish();
                                    if (response != null) {
                                        // The failure callback passes on the code from the
                                        // subscription response.
                                        DataCache.getInstance().setImportParamsCallBack(response.getCode(), "action.payment", null);
                                        Toast.makeText(getContext(), response.getMessage() + "(requestSubs)", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }


                    break;
                }
                case BillingClient.BillingResponseCode.USER_CANCELED: { //取消,手动
                    // A user cancel closes the page without calling the import callback.
                    Toast.makeText(getContext(), "PurchaseFinished USER CANCEL", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                }
                default: { //失败
                    // Any other billing code is reported to the caller as -1.
                    DataCache.getInstance().setImportParamsCallBack(-1, "action.payment", null);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Builds the subscription payload as JSON with orderNo, aid, roleId, serverId and roleName,
     * then Base64-encodes its bytes. If building the JSON throws, the payload built so far, which
     * is empty, is what gets encoded.
     */
    private String getSubsDeveloperPayload() {
        String payload = "";
        try {
            JSONObject item = new JSONObject();
            item.put("orderNo", DataCache.getInstance().importParams.order);
            item.put("aid", AccountManager.getCurrentAccount().getAid());
            item.put("roleId", DataCache.getInstance().roleId);
            item.put("serverId", DataCache.getInstance().serverId);
            item.put("roleName", DataCache.getInstance().roleName);
            payload = item.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(payload.getBytes(), Base64.DEFAULT);
    }

    /**
     * time is the number of attempts left. A network error other than CANCEL resends with time -
     * 1, so save(p, 3) sends at 3, 2 and 1, then opens the retry dialog and sends feedback. CANCEL
     * opens the dialog at once without further retries.
     */
    private void save(Purchase purchase, int time) {
        LogInfo.d(TAG, "save" + ":" + time);
        // The purchase's own payload wins, and the page's payload is used only when the purchase's
        // is empty.
        String developerPayload = TextUtils.isEmpty(purchase.getDeveloperPayload()) ? this.developerPayload : purchase.getDeveloperPayload();
        // isUSAGoogle chooses between the two save session classes. consume makes the same choice.
        BillingAbroadHttpSession s = DataCache.getInstance().isUSAGoogle
                ? new GooglePlaySaveSession(purchase, developerPayload)
                : new GooglePlaySave2Session(purchase, developerPayload);

        // httpApp is shared and keeps one listener. save sets its listener before each request,
        // and consume later replaces it with its own.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    String html = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse jsonResponse = new BaseJsonResponse(html);
                    LogInfo.d(TAG, "save" + ":" + jsonResponse.getCode() + ";" + jsonResponse.getMessage());

                    // Server codes 1 and 7003 both lead on to consuming the purchase. Any other
                    // code shows the message and closes the page without calling the import
                    // callback.
                    if (jsonResponse.getCode() == 1 || jsonResponse.getCode() == 7003) {
                        // The loading view stays up through the asynchronous consume and is
                        // dismissed in consume's result listener.
                        showLoading();
                        billingManager.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                    } else {
                        dismissLoading();
                        Toast.makeText(getContext(), jsonResponse.getMessage() + "(save session)", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                        dismissLoading();
                        alertMailDialog(purchase, 1);
                    } else {
                        dismissLoading();
                        if (time > 1) {
                            save(purchase, time - 1);
                        } else {
                            alertMailDialog(purchase, 1);
                            feedback("googleplay snail save fail");
                        }
                    }
                }
            }
        });

        showLoading();
        httpApp.request(s);
    }

    /**
     * Tells the server the purchase was consumed, passing the Play result code as error. Retries
     * follow the same count down as save, ending in the dialog with type 2. Server code 1 sends
     * the success callback; any other code is passed to the callback as is.
     */
    private void consume(Purchase purchase, final int time, String error) {
        LogInfo.d(TAG, "consume" + ":" + time);
        String developerPayload = TextUtils.isEmpty(purchase.getDeveloperPayload()) ? this.developerPayload : purchase.getDeveloperPayload();
        BillingAbroadHttpSession s = DataCache.getInstance().isUSAGoogle
                ? new GooglePlayConsumeSession(purchase, error, developerPayload)
                : new GooglePlayConsume2Session(purchase, error, developerPayload);

        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                // Loading is dismissed before any branch, because every branch either closes the
                // page, retries or opens the dialog.
                dismissLoading();
                if (result.isSuccess()) {
                    String html = (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse jsonResponse = new BaseJsonResponse(html);
                    LogInfo.d(TAG, "consume" + ":" + jsonResponse.getCode() + ";" + jsonResponse.getMessage());

                    if (jsonResponse.getCode() == 1) {
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        String[] callbackResult = {DataCache.getInstance().importParams.order, purchase.getSignature(),
                                purchase.getOriginalJson()};
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", callbackResult);
                    } else {
                        DataCache.getInstance().setImportParamsCallBack(jsonResponse.getCode(), "action.payment", null);
                        Toast.makeText(getContext(), jsonResponse.getMessage() + "(consume session)", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    if (result.getHttpError() == HttpResult.HttpError.CANCEL) {
                        alertMailDialog(purchase, 2, error);
                    } else {
                        if (time > 1) {
                            consume(purchase, time - 1, error);
                        } else {
                            feedback("googleplay sanil consume fail");
                            alertMailDialog(purchase, 2, error);
                        }
                    }
                }
            }
        });

        showLoading();
        httpApp.request(s);
    }


    // 手动调用消耗监听
    private class MyOnConsumeFinishedListener implements BillingManager.ConsumeListener {
        /**
         * OK reports to the server. ERROR retries while CONSUME_RETRY is 1 or 2, so it goes 1 to 2
         * to 3 with up to three consumeAsync calls in all. ITEM_ALREADY_OWNED reaches the server
         * only when CONSUME_RETRY is exactly 2, that is, after one ERROR retry.
         */
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken, Purchase purchase) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                consume(purchase, MAX_RETRY, "" + billingResult.getResponseCode());
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                if (CONSUME_RETRY == 1 || CONSUME_RETRY == 2) {
                    CONSUME_RETRY++;
                    // Each retry uses a new listener, but the count lives on the page, so all of
                    // them share it.
                    billingManager.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                } else {
                    getActivity().finish();
                    Toast.makeText(getContext(), Res.getString("error") + "BillingResult[" + billingResult.getResponseCode() + "]", Toast.LENGTH_SHORT).show();
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                if (CONSUME_RETRY == 2) {
                    consume(purchase, MAX_RETRY, "" + billingResult.getResponseCode());
                } else {
                    getActivity().finish();
                    Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + billingResult.getResponseCode() + "]", Toast.LENGTH_SHORT).show();
                }
            } else {
                getActivity().finish();
                Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + billingResult.getResponseCode() + "]", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * type 1 retries save and type 2 retries consume; this overload sends an empty error string.
     */
    private void alertMailDialog(final Purchase purchase, final int type) {
        alertMailDialog(purchase, type, "");
    }

    private void alertMailDialog(final Purchase purchase, final int type, final String error) {
        this.purchase = purchase;
        this.type = type;
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        // The dialog cannot be dismissed, so the user has to choose to retry or to contact the
        // service.
        dialog.setCancelable(false);
        dialog.setMessage(Res.getString("payment_alert_message"));
        dialog.setPositiveButton(Res.getString("payment_alert_try"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    // A retry starts again with three attempts.
                    save(purchase, 3);
                } else if (type == 2) {
                    consume(purchase, 3, error);
                }
            }
        });
        dialog.setNegativeButton(Res.getString("payment_alert_service"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuilder text = new StringBuilder();
                // The email lists the Play order id, the page's developerPayload (not the
                // purchase's), the account aid, the server id and the purchase time as yyyy-MM-dd
                // HH:mm in the default locale.
                text.append(Res.getString("payment_alert_service_text_google")).append(purchase.getOrderId() + "\n");
                text.append(Res.getString("payment_alert_service_text_snail")).append(developerPayload + "\n");
                text.append(Res.getString("payment_alert_service_text_account")).append(AccountManager.getCurrentAccount().getAid() + "\n");
                text.append(Res.getString("payment_alert_service_text_server")).append(DataCache.getInstance().serverId + "\n");
                text.append(Res.getString("payment_alert_service_text_time")).append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(purchase.getPurchaseTime())) + "\n");

                String title = Res.getString("payment_alert_service_title");
                String content = text.toString();
                content += Res.getString("payment_alert_service_text");

                // startActivityForResult throws when no app handles ACTION_SEND, and the catch
                // turns that into a toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Res.getString("config_service")});
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    intent.setType("text/plain");
                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                    LogInfo.d(TAG, "alertGooglePlay" + ":" + "Mail:" + content);
                } catch (Exception e) {
                    Toast.makeText(getContext(), Res.getString("service_text_email_error"), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // When the activity is already finishing the dialog cannot be shown, so the matching
        // request is retried directly with three attempts.
        if (!getActivity().isFinishing()) {
            dialog.show();
        } else {
            if (type == 1) {
                save(purchase, 3);
            } else if (type == 2) {
                consume(purchase, 3, error);
            }
        }
    }
}
