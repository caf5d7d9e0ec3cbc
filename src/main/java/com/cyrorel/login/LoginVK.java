/*
 * Wraps VKSdk login in a lazily created singleton whose one shared callback serves four entry
 * points. Each entry point first records in loginType what the login is for, and the callback
 * reads that field when the answer arrives, so a second call before the answer changes how the
 * first is handled. The answer arrives through onActivityResult, which hands the activity result
 * to VKSdk with that same callback.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

/**
 * Singleton for VK login, like LoginAmazon: login() and autoLogin() end on BlackDialogPage;
 * start() (BillingLogic's direct login) reports "action.login"; tempLogin() signs in only to bind
 * the VK account (BillingLogic) and reports "action.login" without changing the current account.
 * The arrays are type, e-mail, VK user id, token, secret (VK has none).
 */
public class LoginVK {
    private static final String TAG = "@CyroRel.LoginVK";

    private static final byte TYPE_START = 0;
    private static final byte TYPE_LOGIN = 1;
    private static final byte TYPE_TEMP = 2;

    /**
     * The permissions asked for: the user's e-mail, which becomes the user name passed on, and a
     * long-lived token.
     */
    private static final String[] SCOPE = new String[]{"email", "offline"};

    private static LoginVK instance;

    private Context context;
    /**
     * -1 until the first login call; it matches none of the three types, so an error before then
     * reports nothing to the game.
     */
    private int loginType = -1;

    private LoginVK() {
    }

    public static LoginVK getInstance() {
        if (instance == null) {
            instance = new LoginVK();
        }
        return instance;
    }

    public boolean init(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        this.context = context;
        VKSdk.initialize(context);
        return true;
    }

    public void login() {
        loginType = TYPE_LOGIN;
        VKSdk.login((Activity) context, callback, SCOPE);
    }

    /** Uses the saved VK session when there is one, else signs in. */
    public void autoLogin() {
        loginType = TYPE_LOGIN;
        VKAccessToken token = VKAccessToken.currentToken();
        // The saved token is used only when VKSdk also reports a login; otherwise the full sign-in
        // runs, still as TYPE_LOGIN.
        if (VKSdk.isLoggedIn() && token != null) {
            loginSuccess(token);
        } else {
            VKSdk.login((Activity) context, callback, SCOPE);
        }
    }

    public void start() {
        loginType = TYPE_START;
        VKSdk.login((Activity) context, callback, SCOPE);
    }

    public void tempLogin() {
        loginType = TYPE_TEMP;
        VKSdk.login((Activity) context, callback, SCOPE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKSdk.onActivityResult(requestCode, resultCode, data, callback);
    }

    private final VKCallback<VKAccessToken> callback = new VKCallback<VKAccessToken>() {
        @Override
        public void onResult(VKAccessToken res) {
            loginSuccess(res);
        }

        @Override
        public void onError(VKError error) {
            Log.e(TAG, "vk login error " + error);
            Toast.makeText(context, "Login FAILED," + error, Toast.LENGTH_LONG).show();
            // Only the game-started logins, START and TEMP, report code 0; a page login leaves the
            // player on the page with the toast.
            if (loginType == TYPE_TEMP || loginType == TYPE_START) {
                DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
            }
        }
    };

    private void loginSuccess(VKAccessToken token) {
        Log.d(TAG, "vk userId=" + token.userId);
        // The fifth entry, the secret, stays null.
        String[] args = new String[]{"type.vk", token.email, token.userId, token.accessToken, null};
        // A temporary login reports the VK data straight to the game and returns before signedIn,
        // so the current account and DataCache's BlackDialogAccount stay as they were.
        if (loginType == TYPE_TEMP) {
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", args);
            return;
        }
        ThirdPartySignIn.signedIn("type.vk", token.email, token.userId, token.accessToken);
        // START passes toGame true, so it reports "action.login" even when the context is a page
        // manager; LOGIN opens BlackDialogPage from a page.
        ThirdPartySignIn.finish(context, loginType == TYPE_START, args);
    }
}
