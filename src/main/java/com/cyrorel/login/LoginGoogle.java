package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.utils.ResUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

/**
 * Singleton for Google Sign-In. login(mode): 1 signs in (LoginMainPage, or BillingLogic's direct
 * login), 2 signs the saved account in again (LoginAutoPage), 3 signs in only to bind the Google
 * account (BillingLogic). Modes 1 and 3, and 2 when Google has no session any more, open Google's
 * sign-in screen from the context's activity, which hands its result to onActivityResult. From a
 * page (the context is the page manager) modes 1 and 2 end on BlackDialogPage; otherwise, and
 * always for 3, the result goes out as "action.login" with type, e-mail, Google id and id token.
 */
public class LoginGoogle {
    private static final String TAG = "@CyroRel.LoginGoogle";

    public static final int MODE_LOGIN = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_BIND = 3;

    private static final int REQUEST_CODE = 9001;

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
                .requestIdToken(ResUtil.getString("default_web_client_id"))
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(context, options);
        return true;
    }

    public void login(int mode) {
        this.mode = mode;
        if (mode != MODE_AUTO) {
            signIn();
            return;
        }
        client.silentSignIn().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                signedIn(task);
            } else {
                signIn();
            }
        });
    }

    private void signIn() {
        ((Activity) context).startActivityForResult(client.getSignInIntent(), REQUEST_CODE);
    }

    /** The sign-in screen's result; a closed screen ends as a failed sign-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode);
        if (requestCode == REQUEST_CODE) {
            signedIn(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    private void signedIn(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            GoogleSignInAccount account = task.getResult();
            loginSuccess(account.getEmail(), account.getId(), account.getIdToken());
        } else {
            Log.e(TAG, "google sign-in failed: " + task.getException());
            Toast.makeText(context, "Login FAILED", Toast.LENGTH_LONG).show();
            ThirdPartySignIn.failed(context, mode == MODE_BIND);
        }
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
