/*
 * Wraps the TapTap login SDK in a lazily created singleton. init must succeed before login or
 * autoLogin, because it stores the activity they cast and registers the one callback that handles
 * every outcome. Success, whether from that callback or from a saved token in autoLogin, runs
 * through loginSuccess into ThirdPartySignIn, while cancel and error go to
 * ThirdPartySignIn.failed.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.utils.ResUtil;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

/**
 * Singleton for TapTap login (OFFICIAL version). init reads the client id (string
 * taptap_client_id; false when missing). From a page (the context is the page manager) the login
 * ends on BlackDialogPage; from BillingLogic's direct login it reports "action.login" with type,
 * name, open id and token.
 */
public class LoginTap {
    private static final String TAG = "@CyroRel.LoginTap";

    private static LoginTap instance;

    private Context context;

    private LoginTap() {
    }

    public static LoginTap getInstance() {
        if (instance == null) {
            instance = new LoginTap();
        }
        return instance;
    }

    public boolean init(Context context) {
        // The context must be an Activity, since login casts it to one to start the TapTap screen.
        if (!(context instanceof Activity)) {
            return false;
        }
        String clientId;
        // A missing resource throws and an empty one is rejected; either way init returns false,
        // with neither the context nor the SDK set up.
        try {
            clientId = ResUtil.getString("taptap_client_id");
        } catch (Exception e) {
            Log.d(TAG, "taptap_client_id is null");
            return false;
        }
        if (TextUtils.isEmpty(clientId)) {
            return false;
        }
        this.context = context;
        TapLoginHelper.init(context, clientId, new LoginSdkConfig());
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken token) {
                loginSuccess(token);
            }

            @Override
            public void onLoginCancel() {
                Log.d(TAG, "tap login cancel");
                ThirdPartySignIn.failed(LoginTap.this.context, false);
            }

            @Override
            public void onLoginError(String error) {
                Log.e(TAG, "tap login error " + error);
                // An error shows the SDK's message as a long toast before reporting failure; a
                // cancel only logs.
                Toast.makeText(LoginTap.this.context, "Login FAILED," + error, Toast.LENGTH_LONG).show();
                ThirdPartySignIn.failed(LoginTap.this.context, false);
            }
        });
        return true;
    }

    public void login() {
        TapLoginHelper.startTapLogin((Activity) context, "public_profile");
    }

    /** Uses the saved TapTap session when there is one, else signs in. */
    public void autoLogin() {
        AccessToken token = TapLoginHelper.getCurrentAccessToken();
        if (token != null) {
            loginSuccess(token);
        } else {
            login();
        }
    }

    private void loginSuccess(AccessToken token) {
        Profile profile = TapLoginHelper.getCurrentProfile();
        // A missing profile leaves the name and open id null, and they are passed on as null.
        String userName = profile == null ? null : profile.getName();
        String userId = profile == null ? null : profile.getOpenid();
        Log.d(TAG, "tap openid=" + userId);
        // The token's kid is passed on as the token and its macKey becomes the secret, which only
        // the BlackDialogAccount keeps; the game's array has four entries without it.
        ThirdPartySignIn.signedIn("type.tap", userName, userId, token.kid).secret = token.macKey;
        ThirdPartySignIn.finish(context, false, new String[]{"type.tap", userName, userId, token.kid});
    }
}
