/*
 * Stand-in for the Facebook login SDK's LoginManager (facebook-login), which signs in through
 * Facebook's servers and cannot run here. It signs in one local user: an id made once and kept in
 * the app's preferences; each login issues a new access token (a real facebook-core AccessToken,
 * valid one hour) for the asked permissions, sets the user's profile (facebook-core's Profile) and
 * hands the token to the callback registered with the CallbackManager, on the main thread. The
 * profile needs facebook-core initialised: the first login does it, with its automatic start-up,
 * event logging and advertiser id off, so that it sends nothing to Facebook.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    private static final String APP_ID = "local";
    private static LoginManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        if (cb == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("facebook.standin", Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (long) (Math.random() * 899999999999999L));
        }
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("userId", userId).putString("token", token).apply();
        AccessToken accessToken = new AccessToken(token, APP_ID, userId, permissions, null, null,
                AccessTokenSource.CLIENT_TOKEN, new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(APP_ID);
            FacebookSdk.setClientToken(APP_ID);
            FacebookSdk.setAutoInitEnabled(false);
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            FacebookSdk.setAdvertiserIDCollectionEnabled(false);
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        Profile.setCurrentProfile(new Profile(userId, "Local", null, "User", "Local User", null, null));
        final LoginResult result = new LoginResult(accessToken, new HashSet<>(permissions));
        main.post(() -> cb.onSuccess(result));
    }
}
