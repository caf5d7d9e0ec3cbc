/*
 * Wraps the Twitter SDK's TwitterAuthClient in a lazily created singleton. init must run first
 * with an Activity, since it creates the client and stores the activity that login casts. The
 * authorize answer comes back through onActivityResult, which the host activity has to forward
 * here. Success then runs through loginSuccess into ThirdPartySignIn.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.BlackDialogAccount;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Singleton for Twitter login: login() and autoLogin() authorize and end on BlackDialogPage with
 * the user's name, id, token and secret.
 */
public class LoginTwitter {
    private static final String TAG = "@CyroRel.LoginTwitter";

    private static LoginTwitter instance;

    private Context context;
    private TwitterAuthClient authClient;

    private LoginTwitter() {
    }

    public static LoginTwitter getInstance() {
        if (instance == null) {
            instance = new LoginTwitter();
        }
        return instance;
    }

    public boolean init(Context context) {
        // The context must be an Activity, because authorize is called with it cast to one.
        if (!(context instanceof Activity)) {
            return false;
        }
        this.context = context;
        Twitter.initialize(context);
        authClient = new TwitterAuthClient();
        return true;
    }

    public void login() {
        authClient.authorize((Activity) context, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                loginSuccess(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                // A failure only logs and shows a toast; nothing is reported to the game.
                Log.e(TAG, "twitter login error", exception);
                Toast.makeText(context, "Login FAILED," + exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The saved Twitter account authorizes again (Twitter answers at once for an app it allowed). */
    public void autoLogin() {
        login();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before init the client is null and the call is ignored.
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginSuccess(TwitterSession session) {
        Log.d(TAG, "twitter userId=" + session.getUserId());
        // The numeric user id is passed on as its decimal string, so 12345 becomes "12345".
        BlackDialogAccount blackDialogAccount = ThirdPartySignIn.signedIn("type.twitter", session.getUserName(),
                String.valueOf(session.getUserId()), session.getAuthToken().token);
        blackDialogAccount.secret = session.getAuthToken().secret;
        // Unlike the Tap and VK arrays this one has five entries, the secret last; with toGame
        // false a page context opens BlackDialogPage and any other context reports to the game.
        ThirdPartySignIn.finish(context, false, new String[]{"type.twitter",
                blackDialogAccount.userName, blackDialogAccount.userId, blackDialogAccount.token, blackDialogAccount.secret});
    }
}
