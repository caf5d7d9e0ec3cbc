/*
 * Stand-in for Login with Amazon (com.amazon.identity.auth.device, the old API), which no registry
 * serves. It signs in one local user: an id made once and kept in the app's preferences, with the
 * e-mail of that local user; authorize grants the asked scopes, getToken issues a new access token
 * for them, getProfile answers only after an authorization. Answers arrive on the main thread.
 */
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.Arrays;
import java.util.UUID;

public class AmazonAuthorizationManager {

    private final SharedPreferences prefs;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AmazonAuthorizationManager(Context context, Bundle options) {
        prefs = context.getSharedPreferences("amazon.login.standin", Context.MODE_PRIVATE);
    }

    public void authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        String id = prefs.getString("userId", null);
        if (id == null) {
            id = "amzn1.account." + UUID.randomUUID().toString().replace("-", "").toUpperCase();
        }
        prefs.edit().putString("userId", id).putString("scopes", String.join(" ", scopes)).apply();
        final Bundle b = new Bundle();
        b.putStringArray(AuthzConstants.BUNDLE_KEY.SCOPES.val, scopes);
        main.post(() -> listener.onSuccess(b));
    }

    public void getProfile(final APIListener listener) {
        final String id = prefs.getString("userId", null);
        if (id == null || prefs.getString("scopes", null) == null) {
            main.post(() -> listener.onError(new AuthError("not authorized")));
            return;
        }
        Bundle profile = new Bundle();
        profile.putString(AuthzConstants.PROFILE_KEY.USER_ID.val, id);
        profile.putString(AuthzConstants.PROFILE_KEY.NAME.val, "Local User");
        profile.putString(AuthzConstants.PROFILE_KEY.EMAIL.val, "local.user@localhost");
        final Bundle b = new Bundle();
        b.putBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val, profile);
        main.post(() -> listener.onSuccess(b));
    }

    public void getToken(String[] scopes, final APIListener listener) {
        String granted = prefs.getString("scopes", null);
        if (granted == null || !Arrays.asList(granted.split(" ")).containsAll(Arrays.asList(scopes))) {
            main.post(() -> listener.onError(new AuthError("scopes not authorized")));
            return;
        }
        String token = "Atza|" + UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("token", token).apply();
        final Bundle b = new Bundle();
        b.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, token);
        main.post(() -> listener.onSuccess(b));
    }
}
