/*
 * Connects the game-facing billing API to the SDK's network sessions, login providers and pages.
 * Most public methods do one of three things: open a page through BillingActivity, start a sign-in
 * through one of the Login* singletons, or send an HttpSession and turn the parsed response into a
 * BillingCallback result made of a 0/1 flag, an action name and a string array. Shared state lives
 * mostly in DataCache, whose importParams callback receives login and order results, so any method
 * that replaces importParams changes where later results go. Account data comes from
 * AccountManager. The handler field and waitingRunnable deliver a delayed login result for random
 * and common accounts.
 */
package com.cyrorel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.cyrorel.amazon.AmazonIapPage;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.login.LoginAmazon;
import com.cyrorel.login.LoginFacebook;
import com.cyrorel.login.LoginGoogle;
import com.cyrorel.login.LoginLine;
import com.cyrorel.login.LoginTap;
import com.cyrorel.login.LoginVK;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindEmailPage;
import com.cyrorel.page.abroad.BindMobilePage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.ModifyPwdPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.page.payment.GashPage;
import com.cyrorel.page.payment.GoodGamePage;
import com.cyrorel.page.payment.GooglePlayPage;
import com.cyrorel.page.payment.JCardPage;
import com.cyrorel.page.payment.MolEasy2PayPage;
import com.cyrorel.page.payment.MolWalletPage;
import com.cyrorel.page.payment.MyCardPage;
import com.cyrorel.page.payment.NaverStorePage;
import com.cyrorel.page.payment.OneStorePage;
import com.cyrorel.page.payment.OneStoreV5Page;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.page.payment.PepayPage;
import com.cyrorel.page.payment.TwMobilePage;
import com.cyrorel.page.view.FloatData;
import com.cyrorel.page.view.FloatView;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.rustore.RuStoreBillingActivity;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.abroad.BindGoogleSessionIdAbroad;
import com.cyrorel.session.abroad.BindVKSessionAbroad;
import com.cyrorel.session.abroad.CheckAccountBindSessionAbroad;
import com.cyrorel.session.abroad.GetAccountInfo;
import com.cyrorel.session.abroad.ModifyPwdSessionAbroad;
import com.cyrorel.session.abroad.RegisterFromSessionAbroad;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.payment.CreateCardOrderSession;
import com.cyrorel.session.payment.CreateOrderSession;
import com.cyrorel.session.payment.GashOrderSession;
import com.cyrorel.session.payment.GooglePlayOrder2Session;
import com.cyrorel.session.payment.GooglePlayOrderSession;
import com.cyrorel.session.payment.MolOrderPinSession;
import com.cyrorel.session.payment.MolOrderSession;
import com.cyrorel.session.payment.SnailCoinOrderSession;
import com.cyrorel.session.payment.SnailWebOrderSession;
import com.cyrorel.session.response.AccountInfoResponse;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.session.response.CheckBindThirdResponseAbroad;
import com.cyrorel.session.response.CreateCommonOrderResponseAbroad;
import com.cyrorel.session.response.CreateOrderResponseAbroad;
import com.cyrorel.session.response.ModifyPwdResponse;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.session.role.AuthEmailSession;
import com.cyrorel.session.role.QueryRoleSession;
import com.cyrorel.session.role.SaveRoleSession;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;

/**
 * Each instance holds its own context and configuration. The float view is static, so every
 * instance shows, hides and destroys the same view.
 */
public class BillingLogic {
    /**
     * Persistent settings read and written here: the float-hide flag and the JSON array of aids
     * that sendAd has already reported.
     */
    private BillingConfiguration configuration;
    private Context context;

    /**
     * Shared across instances and kept between calls; it is rebuilt whenever the engine's current
     * activity differs from the context the view was created with.
     */
    private static FloatView floatView;

    private static final String TAG = "@CyroRel." + BillingLogic.class.getSimpleName();

    /**
     * Assigned by the session factory inside changeVisitorPsw so the result listener can tell its
     * own session apart by equals; each call overwrites it.
     */
    private ModifyPwdSessionAbroad modifyPwdSession;
    /**
     * Assigned by the session factory in requestUserInfo for the same equals match in the
     * listener; a later call replaces it.
     */
    private HttpSession userInfoSession;
    /**
     * Set only by loginDirect, and only for random accounts or for common accounts when
     * hideBlackDialog is false. While it is null, loginDirect opens BlackDialogPage at once
     * instead of posting waitingRunnable. Nothing in this class resets it, so a handler from an
     * earlier call stays set.
     */
    private Handler handler;


    /**
     * The configuration is built from the same context, so the float-hide flag and the sent-aid
     * list are read from settings tied to that context.
     */
    public BillingLogic(Context context) {
        this.context = context;
        configuration = new BillingConfiguration(context);
    }

    private Context getContext() {
        return context;
    }

    /**
     * thirdparty register billing account
     */
    public void sendAd() {
        Account currentAccount = AccountManager.getCurrentAccount();
        if (currentAccount == null) {
            return;
        }
        // Only facebook, google, amazon and vk accounts go on; common, random and any other type
        // return here without a request.
        if (!(currentAccount.getType().equals("type.facebook")
                || currentAccount.getType().equals("type.google")
                        || currentAccount.getType().equals("type.amazon") || currentAccount.getType().equals("type.vk"))) {
            return;
        }
        JSONArray array = new JSONArray();
        // If the stored value does not parse, array keeps the empty array created above, so the
        // aid counts as not yet reported. Example: stored ["a1","a2"] and current aid "a2" means
        // the loop finds a match and the method returns without sending.
        try {
            array = new JSONArray(configuration.getSendAd());
            for (int i = 0; i < array.length(); i++) {
                if (currentAccount.getAid().equals((String) array.get(i))) {
                    return;
                }
            }
        } catch (Exception e) {
            //
        }
        // A final alias of the array that was just checked, so the success handler appends to the
        // same list and writes the whole list back.
        final JSONArray aPost = array;
        new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {

            @Override
            public void onComplete() {
                // Read again because the ad-id lookup finishes later. The aid that gets recorded
                // is the one current at completion, which may differ from the one checked above.
                final Account currentAccount = AccountManager.getCurrentAccount();
                if (currentAccount == null) {
                    return;
                }
                HttpApp httpApp = new HttpApp(getContext());
                // Runs silently: no progress dialog and no error toast, so a failed report is not
                // shown to the player.
                httpApp.setDialogUseful(false);
                httpApp.setShowErrorToast(false);
                httpApp.setOnHttpResultListener(new OnHttpResultListener() {

                    @Override
                    public void onHttpResult(HttpResult result) {
                        if (result.isSuccess()) {
                            HttpSession httpSession = result.getHttpSession();
                            String response = (String) httpSession.getResponseData();
                            BaseJsonResponse baseJsonResponse = new BaseJsonResponse(response);
                            // Only code 1 adds the aid and saves the list. Any other code or a
                            // transport failure leaves the list unchanged, so the next call tries
                            // again.
                            if (baseJsonResponse.getCode() == 1) {
                                aPost.put(currentAccount.getAid());
                                configuration.setSendAd(aPost.toString());
                            }
                        }
                    }
                });
                HttpSession session = new RegisterFromSessionAbroad();
                httpApp.request(session);
            }
        });
    }

    public void showFloatView() {
        // The hide flag takes priority. When it is set, an existing view is only hidden and no
        // view is created.
        if (configuration.getFloatHide()) {
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
        } else {
            if (floatView == null || floatView.getContext() != MyEngine.getEngine().getActivity()) {
                // The view is created against the engine's current activity at the first show, and
                // later shows on the same activity reuse it.
                floatView = new FloatView(MyEngine.getEngine().getActivity());
            }
            // A new FloatData is attached on every show, so the view gets fresh data each time it
            // becomes visible.
            FloatData floatData = new FloatData();
            floatView.setFloatData(floatData);
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * destroy() is followed by clearing the static field, so the next showFloatView builds a new
     * view instead of reusing a destroyed one.
     */
    public void destroyFloatView() {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }

    /**
     * Maps a payment type code to the order session that creates it. On success, the order number
     * goes to the importParams callback as action.create.order.
     */
    public void createOrderAbroad(int type) {
        HttpApp httpApp = new HttpApp(getContext());
        BillingAbroadHttpSession session = null;
        // Type 100 picks between two Google Play order sessions depending on
        // DataCache.isUSAGoogle.
        if (type == 100) {
            if(DataCache.getInstance().isUSAGoogle){
                session = new GooglePlayOrderSession();
            }else{
                session = new GooglePlayOrder2Session();
            }
        } else if (type == 101) {
            // Most card-style codes share CreateCardOrderSession and pass the type code through
            // unchanged (101–104, 203–206 and 209–211).
            session = new CreateCardOrderSession(type);
        } else if (type == 102) {
            session = new CreateCardOrderSession(type);
        } else if (type == 103) {
            session = new CreateCardOrderSession(type);
        } else if (type == 104) {
            session = new CreateCardOrderSession(type);
        } else if (type == 200) {
            session = new MolOrderSession();
        } else if (type == 201){
            session = new MolOrderPinSession();
        } else if (type == 202) {
            session = new MolOrderSession();
        } else if (type == 203) {
            session = new CreateCardOrderSession(type);
        } else if (type == 204) {
            session = new CreateCardOrderSession(type);
        } else if (type == 205) {
            session = new CreateCardOrderSession(type);
        } else if (type == 206) {
            session = new CreateCardOrderSession(type);
        } else if (type == 207) {
            session = new GashOrderSession();
        } else if (type == 208) {
            // Codes 207 and 208 both use GashOrderSession; 208 passes the argument 1, while 207
            // uses the no-argument constructor.
            session = new GashOrderSession(1);
        } else if (type == 209) {
            session = new CreateCardOrderSession(type);
        } else if (type == 210) {
            session = new CreateCardOrderSession(type);
        } else if (type == 211) {
            session = new CreateCardOrderSession(type);
        } else if (type == 300) {
            session = new SnailCoinOrderSession();
        } else if (type == 301) {
            session = new SnailWebOrderSession();
        }
        // Code 1 sends the order number as a one-element array through the importParams callback.
        // Any other code shows the server message in a toast. A transport failure adds no handling
        // here.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    CreateOrderResponseAbroad createOrderResponse = new CreateOrderResponseAbroad(response);
                    if (createOrderResponse.getCode() == 1) {
                        String[] paramsArray = new String[]{createOrderResponse.getOrderNo()};
                        DataCache.getInstance().importParams.billingCallback.onCallback(1,
                                "action.create.order", paramsArray);
                    } else {
                        Toast.makeText(getContext(), createOrderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // An unlisted code such as 212 leaves session null, so no request is sent and the listener
        // never fires.
        if (session != null) {
            httpApp.request(session);
        }
    }

    /**
     * Sends the caller's order parameters as they are and handles the result like
     * createOrderAbroad, but parses it with CreateCommonOrderResponseAbroad.
     */
    public void createCommonOrder(final String orderParams) {
        HttpApp httpApp = new HttpApp(getContext());
        CreateOrderSession session = new CreateOrderSession(orderParams);
        httpApp.setOnHttpResultListener(result -> {
            if (result.isSuccess()) {
                HttpSession httpSession = result.getHttpSession();
                String response = (String) httpSession.getResponseData();
                CreateCommonOrderResponseAbroad createOrderResponse = new CreateCommonOrderResponseAbroad(response);
                if (createOrderResponse.getCode() == 1) {
                    String[] paramsArray = new String[]{createOrderResponse.getOrderNo()};
                    DataCache.getInstance().importParams.billingCallback.onCallback(1,
                            "action.create.order", paramsArray);
                } else {
                    Toast.makeText(getContext(), createOrderResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        httpApp.request(session);
    }

    public void paymentRuStore(String type, String itemInfo, String productName) {
        // All arguments go straight to the RuStore billing activity; this class sees no result
        // from it.
        RuStoreBillingActivity.Companion.startRuStore(context, type, itemInfo, productName);
    }

    public void paymentAbroad() {
        // The platform id stored in DataCache.paymentParams picks the page. Ids without a branch,
        // such as 102, 201 or 205, open nothing.
        int type = DataCache.getInstance().paymentParams.platformId;
        if (type == 100) {
            BillingActivity.startPage(GooglePlayPage.class);
        } else if (type == 101) {
            BillingActivity.startPage(AmazonIapPage.class);
        } else if (type == 103) {
            BillingActivity.startPage(NaverStorePage.class);
        } else if (type == 104) {
            // The OneStore API version comes from the manifest meta-data key iap:api_version and
            // defaults to 0. Any exception while reading it, such as a missing meta-data bundle,
            // also leaves it at 0.
            int onestore_api_version = 0;
            try {
                onestore_api_version = MyEngine.getEngine().getActivity().getPackageManager().getApplicationInfo(
                        MyEngine.getEngine().getActivity().getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getInt("iap:api_version",0);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Example: version 0 shows the toast and stops, 5 opens OneStoreV5Page, and any other
            // value of 1 or more (such as 4) opens OneStorePage.
            if(onestore_api_version < 1){
                Toast.makeText(context,"OneStore: check your androidmanifest onestore version",Toast.LENGTH_LONG).show();
                LogUtil.e("@CyroRel.","OneStore: check your androidmanifest onestore version");
                return;
            }else if(onestore_api_version == 5){
                BillingActivity.startPage(OneStoreV5Page.class);
            }else{
                BillingActivity.startPage(OneStorePage.class);
            }
        } else if(type == 200){
            BillingActivity.startPage(MolWalletPage.class);
        } else if(type == 202){
            BillingActivity.startPage(MolEasy2PayPage.class);
        }else if(type == 203){
            BillingActivity.startPage(GoodGamePage.class);
        }else if(type == 204){
            BillingActivity.startPage(MyCardPage.class);
        }else if(type == 206){
            BillingActivity.startPage(MyCardPage.class);
        }else if(type == 207){
            BillingActivity.startPage(GashPage.class);
        }else if(type == 208){
            BillingActivity.startPage(GashPage.class);
        }else if(type == 209){
            BillingActivity.startPage(TwMobilePage.class);
        }else if(type == 210){
            BillingActivity.startPage(PepayPage.class);
        }else if(type == 211){
            BillingActivity.startPage(JCardPage.class);
        }else if(type == 300){
            BillingActivity.startPage(PaymentOrderPage.class);
        }else if(type == 301){
            // The web cashier URL is the configured host plus the query string from
            // getSnailPayHtmlEndString. It is passed with a localized title to WebViewPage under
            // the keys the page reads.
            String web_pay_url = DataCache.getInstance().hostParams.hostCashierAbroadWeb + getSnailPayHtmlEndString();
            LogUtil.d("@CyroRel.", "web_pay"+web_pay_url);
            Bundle bundle = new Bundle();
            bundle.putString("title", Res.getString("web_pay_title"));
            bundle.putString("url", web_pay_url);
            BillingActivity.startPage(WebViewPage.class, bundle);
        }else if(type == 400){
            BillingActivity.startPage(GooglePlayPage.class);
        }
    }

    /**
     * unlink account
     */
    public void unlink(BillingCallback billingCallback) {
        // Replaces DataCache.importParams with one that holds only this callback, so results
        // reported through importParams after this go to the caller. This happens even when there
        // is no current account.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;

        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            return;
        }
        account.getType().equals("type.kakao");
    }

    /**
     * logout account
     */
    public void logout(BillingCallback billingCallback) {
        // Same replacement as in unlink: importParams now holds only the given callback, set
        // before the account check.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = billingCallback;
        DataCache.getInstance().importParams = importParams;

        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            return;
        }
        account.getType().equals("type.kakao");
    }


    /**
     * query bind account
     */
    public void checkCurrentAccountBindThird(final BillingCallback billingCallback) {
        // Asks the server which third-party accounts are bound to the current account. The answer
        // is reported as action.bind.third.check.
        HttpApp httpApp = new HttpApp(getContext());
        CheckAccountBindSessionAbroad session = new CheckAccountBindSessionAbroad();
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    CheckBindThirdResponseAbroad checkBindThirdResponse = new CheckBindThirdResponseAbroad(response);
                    if (checkBindThirdResponse.getCode() == 1) {
                        // The array order is fixed as Google, Facebook, VK. Each flag is turned
                        // into text by string concatenation.
                        String[] paramsArray = new String[]{checkBindThirdResponse.getIsBindGoogle() + "",
                                checkBindThirdResponse.getIsBindFacebook() + "",checkBindThirdResponse.getIsBindVK()+""};
                        billingCallback.onCallback(1,
                                "action.bind.third.check", paramsArray);
                    } else {
                        // A server-side error shows its message and then reports 0 with a null
                        // array, the same result as a transport failure below.
                        Toast.makeText(getContext(), checkBindThirdResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        billingCallback.onCallback(0, "action.bind.third.check", null);
                    }
                } else {
                    billingCallback.onCallback(0, "action.bind.third.check", null);
                }
            }
        });
        httpApp.request(session);
    }

    /**
     * snail account bind third account
     * @param accountThirdType
     * @param billingCallback
     */
    public void snailAccountBindThirdPre(final String accountThirdType,final BillingCallback billingCallback) {
        // Assumes a current account exists, since it is dereferenced here without a null check.
        HttpApp httpApp = new HttpApp(getContext());
        //当前账号
        String account = AccountManager.getCurrentAccount().getAccount();
        String pwd = AccountManager.getCurrentAccount().getPwd();
        // Logs in again with the stored account and password to get a fresh session id, which the
        // bind request needs.
        BillingLoginSessionAbroad session = new BillingLoginSessionAbroad(account, pwd);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    BaseJsonResponse baseJsonResponse = new BaseJsonResponse(response);
                    if (baseJsonResponse.getCode() == 1) {
                        String accountType = AccountManager.getCurrentAccount().getType();
                        // Only common and random accounts can bind a third-party account. Other
                        // types get a toast and a 0 result.
                        if(accountType.equals("type.common") || accountType.equals("type.random")){
                            BillingLoginResponse billingLoginResponse = new BillingLoginResponse(response);
                            String sessionID = billingLoginResponse.getSessionId();
                            // The session id is stored in DataCache before the empty check, so an
                            // empty id still replaces the cached one.
                            DataCache.getInstance().sessionId = sessionID;
                            String aid = AccountManager.getCurrentAccount().getAid();
                            if(TextUtils.isEmpty(sessionID)){
                                Log.d(TAG,"aid:"+aid+"，sessionID is null");
                                Toast.makeText(getContext(),"sessionID is null",Toast.LENGTH_SHORT).show();
                                billingCallback.onCallback(0, "action.bind.third", null);
                                return;
                            }
                            // Moves on to the third-party sign-in with the aid, the target type
                            // and the new session id.
                            snailAccountBindThird(aid,accountThirdType,sessionID, billingCallback);
                        }else {
                            Log.d(TAG,"非common或random账号，account_type:"+accountType);
                            Toast.makeText(getContext(), "account type is wrong", Toast.LENGTH_SHORT).show();
                            billingCallback.onCallback(0, "action.bind.third", null);
                        }

                    } else {
                        Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        billingCallback.onCallback(0, "action.bind.third", null);
                    }
                } else {
                    billingCallback.onCallback(0, "action.bind.third", null);
                }
            }
        });
        httpApp.request(session);
    }


    /**
     * snail account bind third account
     * @param accountThirdType
     * @param billingCallback
     */
    private void snailAccountBindThird(final String aid,final String accountThirdType, final String sessionID,final BillingCallback billingCallback) {

        // A private callback that catches the third-party login result, so this method can turn it
        // into a bind request instead of an ordinary login.
        BillingCallback callback = new BillingCallback();
        /**
         * third-party login callback
         */
        callback.addAction("action.login", new BillingCallbackResult() {

            @Override
            public void onResult(int callbackResult, String callbackAction, String[] paramsArray) {
                if ("action.login".equals(callbackAction)) {
                    if (callbackResult == 1) { // login success
                        // Login results carry the account type at index 0, the account at 1, the
                        // provider user id at 2 and the token at 3.
                        final String account_type = paramsArray[0];
                        if (account_type.equals("type.vk")) {
                            Log.e(TAG, "account_type_vk：" + account_type + "account：" + paramsArray[1] + "-uid：" + paramsArray[2]);
                            final String sid = paramsArray[2];
                            final String token = paramsArray[3];
                            // A missing id or token ends the flow with 0, reported under the login
                            // action name rather than action.bind.third.
                            if (sid == null || token == null) {
                                billingCallback.onCallback(0, callbackAction, null);
                                return;
                            }
                            HttpApp httpApp = new HttpApp(getContext());
                            BindVKSessionAbroad session = new BindVKSessionAbroad(aid, sid,token, sessionID);
                            httpApp.setOnHttpResultListener(new OnHttpResultListener() {

                                @Override
                                public void onHttpResult(HttpResult result) {
                                    if (result.isSuccess()) {
                                        HttpSession httpSession = result.getHttpSession();
                                        String response = (String) httpSession.getResponseData();
                                        BaseJsonResponse baseJsonResponse = new BaseJsonResponse(response);
                                        // Only code 1 counts as bound. Otherwise the server's
                                        // response message is shown before reporting 0.
                                        if (baseJsonResponse.getCode() == 1) {
                                            billingCallback.onCallback(1, "action.bind.third", null);
                                        } else {
                                            Toast.makeText(getContext(), baseJsonResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                            billingCallback.onCallback(0, "action.bind.third", null);
                                        }
                                    } else {
                                        billingCallback.onCallback(0, "action.bind.third", null);
                                    }
                                }
                            });
                            httpApp.request(session);
                            httpApp.setShowErrorToast(true);
                        } else if (account_type.equals("type.google")) {
                            Log.e(TAG, "account_type_google：" + account_type + "account：" + paramsArray[1] + "-uid：" + paramsArray[2]);
                            final String googleid = paramsArray[2];
                            final String idtoken = paramsArray[3];
                            // Same guard as the VK branch: a missing Google id or id token reports
                            // 0 under the login action name.
                            if (googleid == null || idtoken == null) {
                                billingCallback.onCallback(0, callbackAction, null);
                                return;
                            }
                            HttpApp httpApp = new HttpApp(getContext());
                            BindGoogleSessionIdAbroad session = new BindGoogleSessionIdAbroad(aid,googleid,idtoken, sessionID);
                            httpApp.setOnHttpResultListener(new OnHttpResultListener() {

                                @Override
                                public void onHttpResult(HttpResult result) {
                                    if (result.isSuccess()) {
                                        HttpSession httpSession = result.getHttpSession();
                                        String response = (String) httpSession.getResponseData();
                                        BaseJsonResponse baseJsonResponse = new BaseJsonResponse(response);
                                        if (baseJsonResponse.getCode() == 1) {
                                            billingCallback.onCallback(1, "action.bind.third", null);
                                        } else {
                                            Toast.makeText(getContext(), baseJsonResponse.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                            billingCallback.onCallback(0, "action.bind.third", null);
                                        }
                                    } else {
                                        billingCallback.onCallback(0, "action.bind.third", null);
                                    }
                                }
                            });
                            httpApp.request(session);
                        }
                    }
                }
            }
        });
        // Installing this callback in DataCache replaces the previous importParams, so a login
        // callback the game set earlier is no longer held there after this point.
        ImportParams importParams = new ImportParams();
        importParams.billingCallback = callback;
        DataCache.getInstance().importParams = importParams;

        if(accountThirdType.equals("type.vk")){
            // VK sign-in starts only when init succeeds. If it fails, nothing further happens and
            // no result is reported.
            if (LoginVK.getInstance().init(context)) {
                LoginVK.getInstance().tempLogin();
            }
        }else if (accountThirdType.equals("type.google")) {
            LoginGoogle.getInstance().init(context);
            // Google sign-in is started with mode 3 here, while loginDirect uses mode 1.
            LoginGoogle.getInstance().login(3);
        }
    }


    /**
     * direct login if the account exists
     */
    public void loginDirect(String c_acnn) {
        // Read once at the start. Later code uses it both to decide whether a handler is created
        // and to choose between opening the page at once and delaying.
        boolean hideBlackDialog = DataCache.getInstance().isNeedBlackDialog;
        AccountManager.initAccountManager(context);
        Account currentAccount = AccountManager.getCurrentAccount();
        // The account type comes first from the current account. If there is none, the first saved
        // account is made current and used. The parameter is used only when no account is saved.
        if (currentAccount != null) {
            c_acnn = currentAccount.getType();
        } else {
            List<Account> accountList = AccountManager.getAccountList().getAll();
            if (BillingStringUtil.isListNull(accountList) == false) {
                currentAccount = accountList.get(0);
                AccountManager.setCurrentAccount(currentAccount);
                c_acnn = currentAccount.getType();
            }
        }

        // && binds tighter than ||, so random accounts always get a handler and common accounts
        // get one only when hideBlackDialog is false. Example: common with hideBlackDialog true
        // leaves handler as it was.
        if (!hideBlackDialog && c_acnn.equals("type.common") ||
                c_acnn.equals("type.random")) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Third-party types hand over to their provider singleton, and the result arrives later
        // through that provider's own flow.
        if (c_acnn.equals("type.facebook")) {
            if (LoginFacebook.getInstance().init(context)) {
                LoginFacebook.getInstance().start();
            }
        } else if (c_acnn.equals("type.google")) {
            LoginGoogle.getInstance().init(context);
            LoginGoogle.getInstance().login(1);
        } else if(c_acnn.equals("type.vk")){
            if (LoginVK.getInstance().init(context)) {
                LoginVK.getInstance().start();
            }
        } else if(c_acnn.equals("type.amazon")){
            LoginAmazon.getInstance().init(context);
            LoginAmazon.getInstance().start();
        } else if (c_acnn.equals("type.line")) {
            if (LoginLine.getInstance().init(context)) {
                LoginLine.getInstance().login();
            }
        } else if (c_acnn.equals("type.tap")) {
            if (LoginTap.getInstance().init(context)) {
                LoginTap.getInstance().login();
            }
        } else if (c_acnn.equals("type.random")) {
            // random account
            Account account = AccountManager.getRandomAccount();
            // With no saved random account, a new one is registered after the ad-id lookup
            // completes.
            if (account == null) {
                new GoogleAdId(context, new GoogleAdId.OnCompleteListener() {

                    @Override
                    public void onComplete() {

                        HttpApp httpApp = new HttpApp(context);
                        HttpSession session = new RegisterRandomSessionAbroad();
                        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

                            @Override
                            public void onHttpResult(HttpResult result) {
                                if (result.isSuccess()) {
                                    HttpSession httpSession = result.getHttpSession();
                                    String response = (String) httpSession.getResponseData();
                                    // The equals check makes sure the response belongs to the
                                    // registration session created in this callback.
                                    if (httpSession.equals(session)) {
                                        RegisterRandomResponse registerResponse = new RegisterRandomResponse(response);
                                        if (registerResponse.getCode() == 1) {
                                            String account = registerResponse.getAccount();
                                            String pwd = registerResponse.getPwd();
                                            Account newAccount = new Account();
                                            newAccount.setType("type.random");
                                            newAccount.setAccount(account);
                                            newAccount.setPwd(pwd);
                                            newAccount.setAid(registerResponse.getAid());
                                            AccountManager.setRandomAccount(newAccount);


                                            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                                            DataCache.getInstance().blackDialogAccount.account = newAccount;
                                            // isRegister "1" marks a fresh registration;
                                            // waitingRunnable passes it as the fourth login value.
                                            DataCache.getInstance().blackDialogAccount.isRegister = "1";
                                            // Either BlackDialogPage opens now, or waitingRunnable
                                            // reports the login directly after 3000 ms on the main
                                            // looper.
                                            if (hideBlackDialog || handler == null) {
                                                BillingActivity.startPage(BlackDialogPage.class);
                                            } else {
                                                handler.postDelayed(waitingRunnable, 3000);
                                            }
                                        } else {
                                            Toast.makeText(context, registerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                        httpApp.request(session);
                    }
                });
            } else {
                // An existing random account is saved again as the account, and the delayed path
                // waits 1000 ms instead of 3000.
                AccountManager.setAccount(account);
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = account;
                if (hideBlackDialog || handler == null) {
                    BillingActivity.startPage(BlackDialogPage.class);
                } else {
                    handler.postDelayed(waitingRunnable, 1000);
                }
            }

        } else if (c_acnn.equals("type.common")) {
            // common account
            AccountManager.setAccount(currentAccount);
            // The common branch uses currentAccount resolved at the top of the method, either the
            // current account or the first saved one.
            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
            DataCache.getInstance().blackDialogAccount.account = currentAccount;
            if (hideBlackDialog || handler == null) {
                BillingActivity.startPage(BlackDialogPage.class);
            } else {
                handler.postDelayed(waitingRunnable, 1000);
            }
        }
    }

    /**
     * direct login result by activity
     *
     * @param account_type
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResultForLoginDirect(final String account_type, final int requestCode, final int resultCode, final Intent data) {
        // Forwards the activity result to the provider matching the account type. Amazon has an
        // empty branch, and types such as tap have no branch, so nothing is forwarded for them.
        Log.d(TAG, "accountType:" + account_type + "requestCode:" + requestCode + ";" + "resultCode:" + resultCode + ";");
        if (account_type.equals("type.facebook")) {
            LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account_type.equals("type.google")) {
            LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account_type.equals("type.vk")) {
            LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (account_type.equals("type.amazon")) {
        } else if (account_type.equals("type.line")) {
            LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * show email bind page
     */
    public void toBindEmailPage() {
        // Assumes a current account exists. Only common and random accounts go on; others see a
        // dialog.
        String accountType = AccountManager.getCurrentAccount().getType();
        if (!(accountType.equals("type.common")
                || accountType.equals("type.random"))) {
            MyAlertDialog.show(getContext(), "it is not snail account");
            return;  // return user center
        }
        // The value 2 selects the bind-email branch in requestUserInfo.
        int BIND_EMAIL = 2;
        requestUserInfo(BIND_EMAIL);
    }

    /**
     * show modify pwd page
     */
    public void toModifyPwdPage() {
        // logged in the snail account
        String accountType = AccountManager.getCurrentAccount().getType();
        if (!(accountType.equals("type.common")
                || accountType.equals("type.random"))) {
            MyAlertDialog.show(getContext(), "it is not snail account");
            return;  // return user center
        }
        // The value 3 selects the modify-password branch in requestUserInfo.
        int MODIFY_PWD = 3;
        requestUserInfo(MODIFY_PWD);
    }

    /**
     * show bind mobile page
     */
    public void toBindMobilePage(){
        Account currentAccount = AccountManager.getCurrentAccount();
        // Random accounts get a toast and no page; every other type opens BindMobilePage.
        if(currentAccount.getType().equals("type.random")){
            Toast.makeText(getContext(), Res.getString("bind_mobile_is_random_prompt"), Toast.LENGTH_SHORT).show();
            return;
        }
        BillingActivity.startPage(BindMobilePage.class);
    }

    /**
     * change visitor password
     */
    public void changeVisitorPsw(final BillingCallback callback, final String oldPwd, final String pwdString) {
        // Checks run in a fixed order: logged in with an aid, new password differs from the old
        // one, then the format check. Each failure reports 0 with a one-element message array
        // through the given callback.
        Account account = AccountManager.getCurrentAccount();
        if (account == null || account.getAid() == null) {
            callback.onCallback(0, "action.modify.pwd",
                    new String[]{"user not login"});
            return;
        }
        if (oldPwd.equals(pwdString)) {
            callback.onCallback(0, "action.modify.pwd",
                    new String[]{"can not equals old password"});
            return;
        }
        // invalidPwd2 returns an empty string when the password passes; any other text is sent
        // back as the failure reason.
        String tips = AccountCheck.invalidPwd2(AccountManager.getCurrentAccount().getAccount(),pwdString);
        if (!tips.equals("")) {
            callback.onCallback(0, "action.modify.pwd",
                    new String[]{tips});
            return;
        }
        // LoginHttpApp gets its session from this factory. Storing it in modifyPwdSession lets the
        // listener match the response by equals.
        final LoginHttpApp loginHttpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {

            @Override
            public HttpSession getRequestHttpSession() {
                modifyPwdSession = new ModifyPwdSessionAbroad(oldPwd, pwdString);
                return modifyPwdSession;
            }
        });
        loginHttpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    if (httpSession.equals(modifyPwdSession)) {
                        ModifyPwdResponse response1 = new ModifyPwdResponse(response);
                        if (response1.getCode() == 1) {
                            // On success the new password is saved on the current account, so
                            // later logins and waitingRunnable use it.
                            Account account = AccountManager.getCurrentAccount();
                            account.setPwd(pwdString);

                            AccountManager.setAccount(account);
                            // The success result goes through
                            // DataCache.setUserCenterParamsCallBack, not the callback argument.
                            // NORMAL sends the plain password, PWD_MD5 sends its MD5, and any
                            // other type sends nothing.
                            if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                                String[] paramsArray = new String[]{pwdString};
                                DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", paramsArray);
                            } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                                String[] paramsArray = new String[]{BillingEncode.MD5(pwdString)};
                                DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", paramsArray);
                            }
                        } else {
                            String[] paramsArray;
                            // The error message is taken from errorMsg when present, otherwise
                            // from the general message.
                            if (!TextUtils.isEmpty(response1.getErrorMsg())) {
                                paramsArray = new String[]{response1.getErrorMsg()};
                            } else {
                                paramsArray = new String[]{response1.getMessage()};
                            }
                            DataCache.getInstance().setUserCenterParamsCallBack(0, "action.modify.pwd", paramsArray);
                        }
                    }
                }
            }
        });

        // The request is posted to the main looper, so it starts after this method returns even
        // when called from that thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                loginHttpApp.request();
            }
        });
    }

    /**
     * request user information
     */
    private void requestUserInfo(final int type) {
        // Fetches user info and, by the type code, opens the bind-email or modify-password page,
        // or shows a dialog.
        LoginHttpApp httpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {

            @Override
            public HttpSession getRequestHttpSession() {
                userInfoSession = new UserInfoSessionAbroad();
                return userInfoSession;
            }
        });
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    if (httpSession.equals(userInfoSession)) {
                        UserInfoResponse response1 = new UserInfoResponse(response);
                        if (response1.getCode() == 1) {
                            // Type 2: an account without an email opens BindEmailPage; one that
                            // already has an email sees a dialog with the address formatted by
                            // showEmail.
                            if (type == 2) {
                                if (!response1.isEmailBound()) {
                                    BillingActivity.startPage(BindEmailPage.class);
                                } else {
                                    MyAlertDialog.show(getContext(), Res.getString("bind_email_already") + "\n" + BillingStringUtil.showEmail(response1.getEmail()));
                                }
                            } else if (type == 3) {
                                // Type 3: with an email bound, ModifyPwdPage opens directly.
                                // Without one, a warning dialog appears whose button still opens
                                // ModifyPwdPage.
                                if (response1.isEmailBound()) {
                                    BillingActivity.startPage(ModifyPwdPage.class);
                                } else {
                                    MyAlertDialog.show(getContext(),
                                            Res.getString("user_center_error_not_bind"),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    BillingActivity.startPage(ModifyPwdPage.class);
                                                }
                                            });
                                }
                            }
                        } else {
                            // A non-success code only shows the server message. Transport failures
                            // and responses from other sessions are ignored.
                            Toast.makeText(getContext(), response1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        httpApp.request();
    }

    private String getSnailPayHtmlEndString() {
        DataCache dataCache = DataCache.getInstance();
        String lang="";
        // A null locale leaves lang empty, which gives two ampersands in a row in the result.
        if (dataCache.locale == null) {
            lang = "";
        } else {
            // Chinese keeps the full locale string, such as zh_TW, so variants stay distinct.
            // Other languages send only the language code, such as en for en_US.
            if (dataCache.locale.getLanguage().equalsIgnoreCase("zh")) {
                lang = "lang=" + dataCache.locale.toString();
            } else {
                lang = "lang=" + dataCache.locale.getLanguage();
            }
        }
        String aid = "aid=" + AccountManager.getCurrentAccount().getAid();
        String serverId = "serverId=" + DataCache.getInstance().serverId;
        String orderNo = "orderNo=" + DataCache.getInstance().importParams.order;

        // Example: aid 123, locale en_US, serverId 5 and order A1 give
        // ?terminal=wap&aid=123&lang=en&serverId=5&orderNo=A1.
        return "?terminal=wap&" + aid + "&" + lang + "&" + serverId  + "&" + orderNo;
    }

    /**
     * query bind mobile status
     */
    public void queryUserBindMobile(BillingCallback billingCallback) {
        // Assumes a current account exists. Random accounts are answered locally without a
        // request.
        Account account = AccountManager.getCurrentAccount();
        if(account.getType().equals("type.random")){
            Toast.makeText(getContext(), Res.getString("bind_mobile_is_random_prompt"), Toast.LENGTH_SHORT).show();
            // Random accounts get success with the single value "1", after a toast.
            billingCallback.onCallback(1, "action.check.bind.mobile", new String[]{"1"});
            return;
        }
        ApolloHttp apolloHttp = new ApolloHttp();
        apolloHttp.requestUserInfo(account.getAid(), null,new ApolloCall.Callback<UserPassportInfoQuery.Data>() {
            @Override
            public void onResponse(@Nonnull Response<UserPassportInfoQuery.Data> response) {
                UserPassportInfoQuery.Data data = response.data();
                // With no data, the first GraphQL error message is shown as a toast and no
                // callback is made.
                if(data == null){
                    Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                }else{
                    if(data.passportQuery().code().equalsIgnoreCase("success")){
                        String mobile_auth = data.passportQuery().data().mobileAuth();
                        // The success array is "0", mobileAuth (or "0" when null), then the mobile
                        // number. Example: ["0","1","138..."] when auth is 1.
                        billingCallback.onCallback(1, "action.check.bind.mobile", new String[]{"0",mobile_auth == null?"0":mobile_auth,data.passportQuery().data().mobile()});
                    }else{
                        billingCallback.onCallback(0, "action.check.bind.mobile", null);
                    }
                }
                apolloHttp.destroyApolloCall();
            }
            @Override
            public void onFailure(@Nonnull ApolloException e) {
                LogUtil.e("@CyroRel.queryUserBindMobile", e.getMessage(),e );
                // HTTP-level failures return after logging, without a callback and without
                // destroying the call. Other failures report 0.
                if(e instanceof ApolloHttpException){
                    return;
                }
                billingCallback.onCallback(0, "action.check.bind.mobile", null);
                apolloHttp.destroyApolloCall();
            }
        });
    }

    /**
     * random account login
     */
    public void visitorDirectLogin(final String account, final String pwd){
        // Logs in with a random account's credentials and reports the result through
        // DataCache.setImportParamsCallBack as action.login.
        BillingLoginSessionAbroad loginSession = new BillingLoginSessionAbroad(account, pwd);
        final HttpApp httpApp = new HttpApp(getContext());
        AccountManager.initAccountManager(getContext());
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                // The success array is built up front: type.random, account, password, and "0",
                // which marks an existing rather than a new registration.
                String[] paramsArray = new String[]{"type.random", account, pwd, "0"};
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    BillingLoginResponse billingLoginResponse = new BillingLoginResponse(response);
                    if (billingLoginResponse.getCode() == 1) {
                        //auto save random account
                        Account randomAccount = new Account();
                        randomAccount.setType("type.random");
                        randomAccount.setAccount(account);
                        randomAccount.setPwd(pwd);
                        // The aid from the login response is saved with the credentials, so the
                        // random account can be restored later.
                        randomAccount.setAid(billingLoginResponse.getAid());
                        AccountManager.setRandomAccount(randomAccount);

                        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                        DataCache.getInstance().blackDialogAccount.account = randomAccount;
                        DataCache.getInstance().setImportParamsCallBack(1, "action.login", paramsArray);
                    }else {
                        Toast.makeText(getContext(), billingLoginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        // A rejected login shows the message, calls BillingService.loginFail, and
                        // then reports 0.
                        BillingService.loginFail(getContext());
                        DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
                    }
                } else {
                    DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
                }
            }
        });
        // Posted to the main looper, like the other request methods below.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpApp.request(loginSession);
            }
        });
    }

    /**
     * query account info
     */
    public void getAccountInfo(final String account, final BillingCallback billingCallback) {
        // Looks up the account on the server and reports it back as action.get.account.info.
        final HttpApp httpApp = new HttpApp(getContext());
        GetAccountInfo getAccountInfoSession = new GetAccountInfo(account);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    AccountInfoResponse accountInfoResponse = new AccountInfoResponse(response);
                    if (accountInfoResponse.getCode() == 1) {
                        DataCache dataCache = DataCache.getInstance();
                        String str_account = accountInfoResponse.getAccount();
                        // Every occurrence of the marker "$#231_" is removed before the account is
                        // returned.
                        if(str_account.contains("$#231_")){
                            str_account = str_account.replace("$#231_","");
                        }

                        String[] paramsArray = {str_account};// 有账号
                        billingCallback.onCallback(1, "action.get.account.info", paramsArray);
                    }else if(accountInfoResponse.getCode() == 13101){
                        billingCallback.onCallback(1, "action.get.account.info", new String[]{account});// 无账号
                    } else {
                        // Any other code calls BillingService.loginFail before reporting 0.
                        BillingService.loginFail(getContext());
                        billingCallback.onCallback(0, "action.get.account.info", null);
                    }
                } else {
                    billingCallback.onCallback(0, "action.get.account.info", null);
                }
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpApp.request(getAccountInfoSession);
            }
        });
    }

    /**
     * send auth email
     */
    public void authEmail(String email, final BillingCallback billingCallback){
        // Sends the email request and hands the raw response text to the caller.
        final HttpApp httpApp = new HttpApp(getContext());
        AuthEmailSession authEmailSession = new AuthEmailSession(email);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    String[] paramsArray = {response};
                    // Success means only that the transport succeeded; the body is not parsed, so
                    // the caller must read any server code from it.
                    billingCallback.onCallback(1, "action.role.auth.email", paramsArray);
                } else {
                    billingCallback.onCallback(0, "action.role.auth.email", null);
                }
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpApp.request(authEmailSession);
            }
        });
    }

    /**
     * query role
     */
    public void queryRole(String server_id, String character_id, String ext, final BillingCallback billingCallback){
        // Same pattern as authEmail: role query parameters go out as they are, and the raw
        // response comes back as action.role.query.
        final HttpApp httpApp = new HttpApp(getContext());
        QueryRoleSession queryRoleSession = new QueryRoleSession(server_id, character_id, ext);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    String[] paramsArray = {response};
                    billingCallback.onCallback(1, "action.role.query", paramsArray);
                } else {
                    billingCallback.onCallback(0, "action.role.query", null);
                }
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpApp.request(queryRoleSession);
            }
        });
    }

    /**
     * save role
     */
    public void saveRole(String action_type, String server_id, String character_id, String character_name, String character_level, String special_level, String ext, final BillingCallback billingCallback){
        // Saves role data with the given fields and returns the raw response as action.role.save.
        // The body is not checked here.
        final HttpApp httpApp = new HttpApp(getContext());
        SaveRoleSession saveRoleSession = new SaveRoleSession(action_type, server_id, character_id, character_name,character_level,special_level,ext);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (result.isSuccess()) {
                    HttpSession httpSession = result.getHttpSession();
                    String response = (String) httpSession.getResponseData();
                    String[] paramsArray = {response};
                    billingCallback.onCallback(1, "action.role.save", paramsArray);
                } else {
                    billingCallback.onCallback(0, "action.role.save", null);
                }
            }
        });
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                httpApp.request(saveRoleSession);
            }
        });
    }

    /**
     * Reports a common or random login directly to the importParams callback instead of going
     * through BlackDialogPage. loginDirect posts it with a delay.
     */
    private Runnable waitingRunnable = new Runnable() {

        @Override
        public void run() {
            BlackDialogAccount blackDialogAccount = DataCache.getInstance().blackDialogAccount;
            String[] paramsArray = null;
            // The array is type, account, password, isRegister. The password is sent as MD5 when
            // the callback type is PWD_MD5, or when it is NORMAL and isThirdGame is set.
            if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                if (DataCache.getInstance().isThirdGame) {
                    paramsArray = new String[]{blackDialogAccount.account.getType(), blackDialogAccount.account.getAccount(),
                            BillingEncode.MD5(blackDialogAccount.account.getPwd()), blackDialogAccount.isRegister};
                } else {
                    paramsArray = new String[]{blackDialogAccount.account.getType(), blackDialogAccount.account.getAccount(),
                            blackDialogAccount.account.getPwd(), blackDialogAccount.isRegister};
                }
            } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                paramsArray = new String[]{blackDialogAccount.account.getType(), blackDialogAccount.account.getAccount(),
                        BillingEncode.MD5(blackDialogAccount.account.getPwd()), blackDialogAccount.isRegister};
            }
            // If billingLoginCallbackType is neither NORMAL nor PWD_MD5, paramsArray stays null
            // and success is reported with no values.
            DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.login", paramsArray);
            if (handler != null) {
                // Removes any other pending posts of this runnable on the handler, so earlier
                // delayed posts do not report the login a second time.
                handler.removeCallbacks(waitingRunnable);
            }
        }
    };
}
