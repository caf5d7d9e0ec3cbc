/*
 * Stand-in for the VK SDK (com.vk.sdk), which no registry serves and which signs in through VK's
 * servers. It signs in one local user: an id made once and kept in the app's preferences, with a
 * new access token each login, kept as the current session until logout. The login answers its
 * callback on the main thread; no screen is shown, so no activity result is the SDK's.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.VKError;

import java.util.UUID;

public final class VKSdk {
    static VKAccessToken current;
    private static SharedPreferences prefs;

    private VKSdk() {
    }

    public static synchronized void initialize(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vk.standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        current = token == null ? null : new VKAccessToken(token, prefs.getString("userId", null), prefs.getString("email", null));
    }

    public static synchronized boolean isLoggedIn() {
        return current != null;
    }

    public static void login(Activity activity, final VKCallback<VKAccessToken> callback, String... scope) {
        Handler main = new Handler(Looper.getMainLooper());
        final VKAccessToken token;
        synchronized (VKSdk.class) {
            if (prefs == null) {
                main.post(() -> callback.onError(new VKError("VKSdk is not initialized")));
                return;
            }
            String userId = prefs.getString("userId", null);
            if (userId == null) {
                userId = String.valueOf(100000000 + (int) (Math.random() * 800000000));
            }
            token = new VKAccessToken(UUID.randomUUID().toString().replace("-", ""), userId, "local.user@localhost");
            prefs.edit().putString("userId", userId).putString("token", token.accessToken).putString("email", token.email).apply();
            current = token;
        }
        main.post(() -> callback.onResult(token));
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        return false;
    }

    public static synchronized void logout() {
        current = null;
        if (prefs != null) {
            prefs.edit().remove("token").apply();
        }
    }
}
