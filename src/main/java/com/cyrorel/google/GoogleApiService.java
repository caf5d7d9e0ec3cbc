/*
 * Bridges the game SDK to Google Play: it shares one Play Games client, checks that Play services
 * are present, reports subscription purchases to the server, and fetches product details.
 * requestSubs first checks GoogleSubsUtil's cached state for the order. It may ask the player to
 * confirm a role change before or after the request, and it records the server's expiry time on
 * success. getSkuDetails installs a BillingCallback in DataCache first; querySkuDetails then sets
 * up a BillingManager and queries the products, and the answer goes back through
 * DataCache.setImportParamsCallBack.
 */
package com.cyrorel.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.gson.Gson;
import com.cyrorel.BillingCallback;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.os.MyEngine;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.payment.GoogleSubsPurchaseSession;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.zenvitro.google.util.BillingManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoogleApiService {
    private static final String TAG = "@CyroRel.GoogleApiService";

    /**
     * Shared across the process; the synchronized getter keeps two concurrent first calls from
     * each building a client.
     */
    private static GoogleApiClient googleApiClient;

    /**
     * The Play Games client that com.snail.google.gameservice.PlayGame looks up by name, built once
     * on the context of the game's billing requests; PlayGame connects it.
     */
    public static synchronized GoogleApiClient getGoogleApiClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(MyEngine.getEngine().getContext())
                    .addApi(Games.API).build();
        }
        return googleApiClient;
    }

    public static boolean isGooglePlayServiceAvailable(Context context) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            LogUtil.e(TAG, "GoogleService is available.");
            return true;
        } else {
            LogUtil.e(TAG, "GoogleService is NOT available.");
            return false;
        }
    }
    /**
     * Sends one subscription purchase to the server unless the cached state says it need not. On
     * the two early returns the callback is never called. The string s goes unchanged into
     * GoogleSubsPurchaseSession.
     */
    public static void requestSubs(Context context, Purchase purchase, String s, GoogleSubsCallback callback){
        GoogleSubsUtil googleSubsUtil = new GoogleSubsUtil(context, purchase.getOrderId());
        googleSubsUtil.praseJsonStr();
        // A stored expiry still in the future means this order was already reported and is live,
        // so nothing is sent; e.g. a stored "5000" against a clock reading 4000 returns here.
        if(!TextUtils.isEmpty(googleSubsUtil.getExpiryTimeMillis()) && ((Long.parseLong(googleSubsUtil.getExpiryTimeMillis()) > System.currentTimeMillis()))){
            return;
        }
        // Note the inversion: 0 when Play reports the subscription as auto-renewing, 1 when it
        // does not. This value goes both to the session and into the cache.
        int autoRenewing = purchase.isAutoRenewing() ? 0 : 1;
        // A success saves autoRenewingIsReq equal to autoRenewing, so it reads 1 only after a
        // non-renewing state was reported. E.g. a cancelled subscription (autoRenewing 1) that was
        // reported once and has since expired stops here instead of being sent again.
        if(autoRenewing == 1 && googleSubsUtil.getAutoRenewingIsReq() == 1){
            return;
        }
        // 1 only when the payload carries a non-empty roleId that differs from DataCache's roleId;
        // a payload without a roleId counts as unchanged.
        String roleIdChanged = "0";
        if(!TextUtils.isEmpty(getRole("roleId", purchase)) && !getRole("roleId", purchase).equals(DataCache.getInstance().roleId)){
            roleIdChanged = "1";
        }
        final String roleName = getRole("roleName", purchase);
        HttpApp httpApp = new HttpApp(context);
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        final HttpSession session = new GoogleSubsPurchaseSession(purchase, s, autoRenewing, roleIdChanged);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if(httpResult.isSuccess()){
                    GoogleSubsResponse subsResponse = new GoogleSubsResponse((String) httpResult.getHttpSession().getResponseData());
                    if(subsResponse.getCode() == 1){
                        String expireTime = subsResponse.getExpiryTime();
                        googleSubsUtil.saveSubsStr(autoRenewing, autoRenewing, expireTime);
                        callback.onSuccess();
                    }else if(subsResponse.getCode() == 53062){
                        // 角色变更
                        alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Confirming restarts requestSubs from the top, so the cache
                                    // and role checks run again, and the pre-request dialog can
                                    // appear once more if the role still differs.
                                    requestSubs(context, purchase, s, callback);
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    // Declining passes the server response on, so the caller can
                                    // tell this case apart from a transport failure, which gets
                                    // null.
                                    callback.onFail(subsResponse);
                                }
                            }
                        });
                    }else {
                        callback.onFail(subsResponse);
                    }
                }else {
                    callback.onFail(null);
                }
            }
        });

        // When the purchase belongs to another role, the player must confirm before anything is
        // sent. The return keeps the request below from going out before the answer, and declining
        // reports null.
        if(roleIdChanged.equals("1")){
            alertSubsRoleChangeDialog(context, roleName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        httpApp.request(session);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        callback.onFail(null);
                    }
                }
            });
            return;
        }
        httpApp.request(session);
    }

    /**
     * Reads one field from the developer payload, which is Base64 of a JSON object; e.g. a payload
     * decoding to {"roleId":"42"} gives "42" for roleId and "" for roleName. Returns "" when the
     * payload is null, the key is absent, or decoding or parsing throws, so callers treat empty as
     * absent.
     */
    private static String getRole(String key, Purchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        String roleName = "";
        if (developerPayload != null) {
            try {
                developerPayload = new String(Base64.decode(developerPayload, Base64.DEFAULT));
                JSONObject payloadJSON = new JSONObject(developerPayload);
                if (payloadJSON.has(key)) {
                    roleName = payloadJSON.getString(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return roleName;
    }

    /**
     * Both buttons share one listener, which must branch on which; roleName fills the format slot
     * of the google_subs_role_change string.
     */
    public static void alertSubsRoleChangeDialog(final Context context, String roleName, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(String.format(Res.getString("google_subs_role_change"), roleName));
        builder.setPositiveButton(Res.getString("permission_ok"), listener);
        builder.setNegativeButton(Res.getString("permission_cancel"), listener);
        builder.show();
    }
    public interface GoogleSubsCallback {
        // 上报成功和上报失败
        void onSuccess();
        void onFail(GoogleSubsResponse subsResponse);
    }

    /**
     * Needs both the google_public_key and google_game_id resources to be non-empty. If either is
     * missing, billing setup is not OK, or the service disconnects, the event is only logged and
     * the listener is never called. Each call sets up a fresh BillingManager and queries the ids
     * as in-app products.
     */
    private static void querySkuDetails(Context context, final ArrayList<String> skuSubsList, final BillingManager.SkuDetailsListener listener) {
        String googlePublicKey = "";
        String googleGameId = "";
        try {
            googlePublicKey = ResUtil.getString("google_public_key");
            googleGameId = ResUtil.getString("google_game_id");
            Log.d(TAG, "google_public_key#" + googlePublicKey);
            Log.d(TAG, "google_game_id#" + googleGameId);
        } catch (Exception e) {
            Log.d(TAG, "google_game_id or google_public_key is null");
        }

        if (!TextUtils.isEmpty(googlePublicKey) && !TextUtils.isEmpty(googleGameId)) {
            final BillingManager billingManager = new BillingManager(context, googlePublicKey);
            billingManager.startSetup(new BillingManager.BillingStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingManager.querySkuDetailsAsync(skuSubsList, BillingClient.ProductType.INAPP, listener);
                    } else {
                        LogInfo.d(TAG, "querySkuDetails billingResultCode = " + result.getResponseCode() + ";billingResultMsg = " + result.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogInfo.d(TAG, "querySkuDetails BillingServiceDisconnected");
                }
            });
        }
    }

    /**
     * Returns with no callback when Play services are unavailable. Otherwise a default
     * BillingCallback stands in for null and goes into a new ImportParams in DataCache, replacing
     * the previous one, before the asynchronous query starts.
     */
    public static void getSkuDetails(Context context, ArrayList<String> skuDetails, BillingCallback billingCallback) {
        if (!isGooglePlayServiceAvailable(context)) return;
        if (null == billingCallback) {
            billingCallback = new BillingCallback();
        }
        ImportParams importParam = new ImportParams();
        importParam.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParam;

        querySkuDetails(context, skuDetails, new BillingManager.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<ProductDetails> skuDetailsList) {
                // The code is 1 for OK and -1 otherwise. The JSON array is built whenever a list
                // arrives, even with a non-OK code, and is null without one. E.g. an OK answer
                // with two products reports (1, "action.query.sku.details", [json0, json1]).
                int resultCodeSku = -1;
                String[] skuDetailsStr = null;
                if (skuDetailsList != null) {
                    int size = skuDetailsList.size();
                    skuDetailsStr = new String[size];
                    for (int i = 0; i < size; i++) {
                        ProductDetails skuDetail = skuDetailsList.get(i);
                        skuDetailsStr[i] = new Gson().toJson(skuDetail);
                    }
                }
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    resultCodeSku = 1;
                }
                DataCache.getInstance().setImportParamsCallBack(resultCodeSku, "action.query.sku.details", skuDetailsStr);
            }
        });
    }
}
