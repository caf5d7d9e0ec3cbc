/*
 * Connects the AnySDKSubBase lifecycle hooks to the BillingService SDK: init, login, account
 * switching, order creation, payment, exit and the user center float view. onInit configures
 * BillingService from metadata and init params, then registers the login handler on the shared
 * billingCallback, so it must run before onLogin or onSwitchAccount, whose results arrive through
 * that handler. Those two methods store the caller's LoginCallback in mLoginCallback, which the
 * handler fills with a LoginSuccessParam built for each login type. Order creation and payment
 * build a fresh BillingCallback per call and pass its result to the caller's callback.
 */
package com.tortetro.anysdksub;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdklib.util.LogTool;

import java.util.UUID;

public class AnySDKSub extends AnySDKSubBase {
    private static final String TAG = "AnySDKSub_american";

    /**
     * Shared by every login and account switch; built in the constructor so addAction in onInit
     * has an instance to register on.
     */
    private BillingCallback billingCallback;

    /**
     * Null until onLogin or onSwitchAccount supplies one; while it is null the login handler
     * ignores every result.
     */
    private LoginCallback mLoginCallback;

    public AnySDKSub() {
        billingCallback = new BillingCallback();
    }

    @Override
    protected void onInit(InitParam param, InitCallback callback) {
        Log.i(TAG, "onInit");
        boolean isDebug = AnySDKUtil.isDebugMode();
        Log.i(TAG, "onInit isDebug=" + isDebug);

        String gameId = AnySDKUtil.getGameId(String.class);

        // Both values come boxed from the init params; a missing language becomes 0 (English in
        // setLanguage) and a missing flag becomes false.
        Integer language = (Integer) param.param("language");
        Boolean overseasMigrationHome = (Boolean) param.param("overseas_migration_home");
        if (language == null) {
            language = 0;
        }
        Log.i(TAG, "onInit: language =" + language);
        if (overseasMigrationHome == null) {
            overseasMigrationHome = false;
        }
        // Sandbox and test online payment are switched on only in debug mode; otherwise this
        // method leaves them unset.
        if (isDebug) {
            BillingService.setSandBox(true);
            BillingService.setTestOnlinePayment(true);
        }
        // Each flag is on only when its metadata value is exactly "1", so any other value keeps
        // the Facebook button and hides the visitor button.
        BillingService.setFacebookBtnHide(AnySDKUtil.getMetaData("SNAIL_HIDE_FACEBOOK_LOGIN", String.class).equals("1") ? true : false);
        BillingService.setTapLoginShow(false);
        BillingService.setVisitorBtnShow(AnySDKUtil.getMetaData("SNAIL_SHOW_VISITOR_LOGIN", String.class).equals("1") ? true : false);
        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingService.setGameId(gameId);
        // Only a true flag is passed on; false leaves BillingService untouched.
        if (overseasMigrationHome){
            BillingService.setOverseasMigrationHome(overseasMigrationHome);
        }
        setLanguage(language);
        // Registers the login result handler on billingCallback, which onLogin and onSwitchAccount
        // later hand to BillingService.
        addAction();
    }

    private void addAction() {
        // args[0] is the login type; the meaning and count of the remaining entries depend on that
        // type.
        billingCallback.addAction("action.login", (resultCode, action, args) -> {
            Log.i(TAG, "login action=" + action + " , resultCode=" + resultCode);
            if (mLoginCallback != null && "action.login".equals(action) &&
                    resultCode == 1) {
                String loginType = args[0];
                // An unlisted type sends nothing to mLoginCallback, yet
                // BillingService.loginSuccess after the switch still runs.
                switch (loginType) {
                    case "type.random":
                    case "type.common":
                    case "type.random.old":
                    case "type.mobile": {
                        String userName = args[1];
                        String pwd = args[2];
                        Log.i(TAG, "snail login userName=" + userName);

                        // For the four account-style types args[1] becomes both userId and
                        // userName, args[2] becomes the token, and the login string is the fixed
                        // "LoginByPass".
                        mLoginCallback.onLoginSuccess(new LoginSuccessParam()
                                .userId(userName)
                                .token(pwd)
                                .param("userName", userName)
                                // for snail login
                                .param("loginType", "LoginByPass")
                                .loginString("LoginByPass"));
                        break;
                    }
                    case "type.google": {
                        String googleName = args[1];
                        String googleId = args[2];
                        String googleIdToken = args[3];
                        Log.i(TAG, "google login userName=" + googleName + " ,userId=" + googleId);

                        // for google login
                        String loginString = "#google_gmid" + googleIdToken + "," + googleId + ",1,v3";
                        // The login string joins the ID token and account id; for token "abc" and
                        // id "42" it is "#google_gmidabc,42,1,v3".
                        mLoginCallback.onLoginSuccess(new LoginSuccessParam()
                                .userId(googleId)
                                .token(googleIdToken)
                                .param("userName", googleName)
                                .loginString(loginString)
                        );
                        break;
                    }
                    case "type.facebook": {
                        String fbName = args[1];
                        String fbId = args[2];
                        String fbToken = args[3];
                        String businessToken = args[4];
                        Log.i(TAG, "fb login userName=" + fbName + " ,userId=" + fbId);

                        String userId = fbId;
                        // An empty Facebook id is replaced by the fixed prefix plus a random UUID
                        // with its dashes removed, so each such login gets a new id.
                        if (TextUtils.isEmpty(fbId)) {
                            userId = "FUCKFBNONEUID" + UUID.randomUUID().toString().replaceAll("-", "");
                        }
                        // for facebook login
                        String loginString = "#facebook_gmid" + fbToken + "," + userId + "$" + businessToken + ",2,v2.0";
                        // The business token follows the user id after a "$"; token "t", id "9"
                        // and business token "b" give "#facebook_gmidt,9$b,2,v2.0".
                        mLoginCallback.onLoginSuccess(new LoginSuccessParam()
                                .userId(userId)
                                .token(fbToken)
                                .param("userName", fbName)
                                .loginString(loginString)
                        );
                        break;
                    }
                }
                // finish
                BillingService.loginSuccess(activity);
            }
        });
    }

    private void setLanguage(Integer language) {
        // Default sits with case 0, so any unlisted code, such as 9, selects English.
        switch (language) {
            default:
            case 0:
                BillingService.setLanguage(BillingLanguage.ENGLISH);
                break;
            case 1:
                BillingService.setLanguage(BillingLanguage.KOREAN);
                break;
            case 2:
                BillingService.setLanguage(BillingLanguage.THAI);
                break;
            case 3:
                BillingService.setLanguage(BillingLanguage.INDONESIAN);
                break;
            case 4:
                BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
                break;
            case 5:
                BillingService.setLanguage(BillingLanguage.CHINESE_SIMPLIFIED);
                break;
            case 6:
                BillingService.setLanguage(BillingLanguage.JAPANESE);
                break;
        }
    }

    @Override
    protected void onLogin(LoginParam param, LoginCallback loginCallback) {
        Log.i(TAG, "onLogin");

        // Stored before the login starts so the handler registered in addAction can report to it.
        this.mLoginCallback = loginCallback;
        // Enum.valueOf throws IllegalArgumentException unless the metadata value exactly names a
        // BillingLoginCallbackType constant.
        BillingService.setLoginCallbackType(BillingLoginCallbackType.valueOf(AnySDKUtil.getMetaData("SNAIL_LOGIN_CALLBACK_TYPE", String.class)));
        Bundle extra = (Bundle) param.param("extra");
        BillingService.login(activity, extra, billingCallback);
    }

    @Override
    protected void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback) {
        Log.i(TAG, "onCreateOrder");
        // The lowercase key wins; the uppercase key is read only when the lowercase one is absent.
        String productId = (String) param.param("product_id");
        if (productId == null) {
            productId = (String) param.param("PRODUCT_ID");
        }

        // Without an explicit "product_price" the price falls back to param.price().
        String productPrice = (String) param.param("product_price");
        if (productPrice == null) {
            productPrice = param.price();
        }
        Log.i(TAG, "productId=" + productId + " , productPrice=" + productPrice);

        Log.i(TAG, "handlePay: current account is " + AccountManager.getCurrentAccount());
        BillingCallback orderCallback = new BillingCallback();
        // Results other than code 1 for this action, or with no args, never reach the caller's
        // CreateOrderCallback.
        orderCallback.addAction("action.create.order", (resultCode, action, args1) -> {
            Log.i(TAG, "onResult: resultCode=" + resultCode + "action=" + action);
            if (resultCode == 1 &&
                    "action.create.order".equals(action)) {
                if (args1 == null || args1.length == 0) {
                    Log.i(TAG, "args is null or empty.");
                    return;
                }
                // Only the first arg, the order number, is passed on.
                String orderNumber = args1[0];
                Log.i(TAG, "order number = " + orderNumber);
                CreateOrderCallbackParam createOrderCallbackParam = new CreateOrderCallbackParam();
                createOrderCallbackParam.orderNumber(orderNumber);
                callback.onCreateOrder(createOrderCallbackParam);
            }
        });
        // The order number comes back later through orderCallback, not as a return value.
        BillingService.createOrderAbroad(activity, String.valueOf(100), productId, productPrice, null, null, null, null, orderCallback);
    }

    @Override
    protected void onPay(PayParam param, PayCallback callback) {
        Log.i(TAG, "onPay");
        // Exceptions thrown while starting the payment become a failure report instead of escaping
        // to the caller.
        try {
            String orderNumber = param.orderNumber();

            BillingCallback callback1 = new BillingCallback();
            // Only a result code of 1 reports success; a cancel reports a cancel, other results a failure.
            callback1.addAction("action.payment", (resultCode, action, args) -> {
                LogTool.i("AnySDKSub_american", "onResult: resultCode=" + resultCode + ", action=" + action);
                if (resultCode == 1 &&
                        "action.payment".equals(action)) {
                    callback.onPaySuccess(new PaySuccessParam());
                } else if (resultCode == BillingCallback.CALLBACK_CODE_CANCEL && "action.payment".equals(action)) {
                    callback.onPayCancel(new FailedOrCancelParam().msg("resultCode=" + resultCode));
                } else if ("action.payment".equals(action)) {
                    callback.onPayFailed(new FailedOrCancelParam().msg("resultCode=" + resultCode));
                }
            });
            BillingService.paymentAbroad(activity, orderNumber, callback1);
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage(), e);
            // The message and the exception both travel in the failure param.
            callback.onPayFailed(new FailedOrCancelParam().exception(e).msg(e.getMessage()));
        }
    }

    @Override
    protected void onLogout(LogoutParam param, LogoutCallback logoutCallback) {
    }

    @Override
    protected void onExitGame(ExitGameParam param) {
        Log.i(TAG, "onExitGame");
        // OK finishes the activity; Cancel only dismisses the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Exit Game")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> activity.finish())
                .setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        // Making the built dialog cancelable replaces the builder's false, so the back key can
        // dismiss it too.
        alert.setCancelable(true);
        alert.show();

    }

    @Override
    protected void onSubmitLoginInfo(SubmitLoginInfoParam param) {
        String serverId = param.serverId();
        String accountId = param.accountId();
        Log.i(TAG, "onSubmitLoginInfo serverId=" + serverId + ",accountId=" + accountId);
        // The server and account ids are set on BillingService before the login form is sent.
        BillingService.setServerId(serverId);
        BillingService.setAccountId(activity, accountId);
        Bundle extra = new Bundle();
        extra.putString("channelId", "400101");
        BillingService.sendLoginForm(activity, extra);
        // The float view is shown after each login info submission as well as from the user center
        // hook.
        showUserCenterFloatView();
    }

    @Override
    protected void onSwitchAccount(SwitchAccountParam param) {
        Log.i(TAG, "onSwitchAccount");
        // The previous callback is kept when the param carries none, so results still reach the
        // last login's caller.
        LoginCallback callback = (LoginCallback) param.param("LOGIN_CALLBACK");
        if (callback != null) {
            this.mLoginCallback = callback;
        }
        // 切换账号
        BillingService.loginChange(activity, null, billingCallback);
    }

    @Override
    protected void onEnterUserCenter(EnterUserCenterParam param) {
        Log.i(TAG, "onEnterUserCenter");
        showUserCenterFloatView();
    }

    private void showUserCenterFloatView() {
        Log.i(TAG, "showUserCenterFloatView");
        // slots 1..3 are visible only if their cyrorel_float_url string exists; slot 0 and slots from 4 on are always visible
        int i = 4;
        // Scans upward from slot 4 and stops at the first missing cyrorel_float_url string,
        // which sets the array length. If url4 and url5 exist but url6 does not, i ends at 6 and
        // slots 0..5 are sent. If url4 is missing, the length is 4.
        while (isStringDefined("cyrorel_float_url" + i)) {
            i++;
        }
        // Java zero-fills the array, so slots 1 to 3 whose url string is missing stay 0.
        int[] isFloatButtonVisible = new int[i];
        isFloatButtonVisible[0] = 1;
        // With url1 and url3 defined but url2 and url4 missing, the length is 4 and the array is
        // [1, 1, 0, 1].
        for (i = 1; i < isFloatButtonVisible.length; i++) {
            if (i <= 3) {
                if (isStringDefined("cyrorel_float_url" + i)) {
                    isFloatButtonVisible[i] = 1;
                }
            } else {
                isFloatButtonVisible[i] = 1;
            }
        }
        Bundle extra = new Bundle();
        extra.putIntArray("extra.key.is.float.button.visible", isFloatButtonVisible);
        BillingService.userCenterFloatViewShow(activity, extra, null);
    }

    private boolean isStringDefined(String name) {
        // getIdentifier returns 0 when the package has no string resource of that name.
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName()) != 0;
    }

    @Override
    protected void onCreateRole(CreateRoleParam param) {
    }

    @Override
    protected void onRoleLevelUp(RoleLevelUpParam param) {
    }
}
