package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.BlackDialogAccount;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Singleton for Facebook login, like LoginAmazon: login() and autoLogin() end on BlackDialogPage
 * through the page context; start() (BillingLogic's direct login) reports "action.login" instead,
 * also when it fails or is cancelled.
 * The login result comes back through the CallbackManager, to which the page hands its activity
 * results (onActivityResult).
 */
public class LoginFacebook {
    private static final String TAG = "@CyroRel.LoginFacebook";

    private static final byte TYPE_START = 0;
    private static final byte TYPE_LOGIN = 1;

    private static final String[] PERMISSIONS = new String[]{"public_profile", "email"};

    private static LoginFacebook instance;

    private Context context;
    private CallbackManager callbackManager;
    private int loginType = -1;

    private LoginFacebook() {
    }

    public static LoginFacebook getInstance() {
        if (instance == null) {
            instance = new LoginFacebook();
        }
        return instance;
    }

    /** Must run before login, autoLogin or start; false when Facebook login cannot be used. */
    public boolean init(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        this.context = context;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // the user's name from the profile that the SDK keeps; it may fetch that only later
                Profile profile = Profile.getCurrentProfile();
                loginSuccess(profile != null ? profile.getName() : token.getUserId(), token.getUserId(), token.getToken());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook login cancel");
                ThirdPartySignIn.failed(LoginFacebook.this.context, loginType == TYPE_START);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook login error", error);
                Toast.makeText(LoginFacebook.this.context, "Login FAILED," + error.getMessage(), Toast.LENGTH_LONG).show();
                ThirdPartySignIn.failed(LoginFacebook.this.context, loginType == TYPE_START);
            }
        });
        return true;
    }

    public void login() {
        loginType = TYPE_LOGIN;
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList(PERMISSIONS));
    }

    /** The saved Facebook account signs in again (Facebook answers at once for an app it allowed). */
    public void autoLogin() {
        login();
    }

    public void start() {
        loginType = TYPE_START;
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList(PERMISSIONS));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginSuccess(String userName, String userId, String token) {
        Log.d(TAG, "facebook userId=" + userId);
        BlackDialogAccount blackDialogAccount = ThirdPartySignIn.signedIn("type.facebook", userName, userId, token);
        ThirdPartySignIn.finish(context, loginType == TYPE_START,
                new String[]{"type.facebook", userName, userId, token, blackDialogAccount.tokenBusiness});
    }
}
