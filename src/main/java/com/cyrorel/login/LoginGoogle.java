package com.cyrorel.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Singleton for Google Sign-In. login(mode): 1 signs in (LoginMainPage, or BillingLogic's direct
 * login), 2 signs the saved account in again (LoginAutoPage), 3 signs in only to bind the Google
 * account (BillingLogic). From a page (the context is the page manager) modes 1 and 2 end on
 * BlackDialogPage; otherwise, and always for 3, the result goes out as "action.login" with type,
 * e-mail, Google id and id token.
 */
public class LoginGoogle {
    private static final String TAG = "@CyroRel.LoginGoogle";

    public static final int MODE_LOGIN = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_BIND = 3;

    private static LoginGoogle instance;

    private Context context;
    private GoogleSignInClient client;
    private int mode;

    private LoginGoogle() {
    }

    public static LoginGoogle getInstance() {
        if (instance == null) {
            instance = new LoginGoogle();
        }
        return instance;
    }

    public boolean init(Context context) {
        this.context = context;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(context, options);
        return true;
    }

    public void login(int mode) {
        this.mode = mode;
        client.silentSignIn().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                GoogleSignInAccount account = task.getResult();
                loginSuccess(account.getEmail(), account.getId(), account.getIdToken());
            } else {
                Log.e(TAG, "google sign-in failed: " + task.getException());
                Toast.makeText(context, "Login FAILED", Toast.LENGTH_LONG).show();
                if (this.mode == MODE_BIND) {
                    DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
                }
            }
        });
    }

    /** The sign-in of this client answers without a screen, so no activity result is its. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode);
    }

    private void loginSuccess(String userName, String userId, String token) {
        Log.d(TAG, "google userId=" + userId);
        if (mode == MODE_BIND) {
            DataCache.getInstance().setImportParamsCallBack(1, "action.login",
                    new String[]{"type.google", userName, userId, token});
            return;
        }
        ThirdPartySignIn.signedIn("type.google", userName, userId, token);
        ThirdPartySignIn.finish(context, false, new String[]{"type.google", userName, userId, token});
    }
}
