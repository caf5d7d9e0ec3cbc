/*
 * Stand-in for the TapTap login SDK (com.taptap.sdk), which no registry serves and which signs in
 * through TapTap's servers. It signs in one local user: ids made once and kept in the app's
 * preferences, with a new token each login, kept as the current session; the registered callback
 * is answered on the main thread.
 */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(String error);
    }

    private static SharedPreferences prefs;
    private static TapLoginResultCallback callback;

    private TapLoginHelper() {
    }

    public static synchronized void init(Context context, String clientId, LoginSdkConfig config) {
        prefs = context.getApplicationContext().getSharedPreferences("taptap.standin." + clientId, Context.MODE_PRIVATE);
    }

    public static synchronized void registerLoginCallback(TapLoginResultCallback cb) {
        callback = cb;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback cb;
        final AccessToken token;
        synchronized (TapLoginHelper.class) {
            cb = callback;
            if (cb == null || prefs == null) {
                return;
            }
            String openid = prefs.getString("openid", null);
            if (openid == null) {
                openid = UUID.randomUUID().toString().replace("-", "");
            }
            token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", ""));
            prefs.edit().putString("openid", openid).putString("unionid", "u" + openid)
                    .putString("kid", token.kid).putString("macKey", token.macKey).apply();
        }
        new Handler(Looper.getMainLooper()).post(() -> cb.onLoginSuccess(token));
    }

    /** The current session's token, or null. */
    public static synchronized AccessToken getCurrentAccessToken() {
        if (prefs == null || prefs.getString("kid", null) == null) {
            return null;
        }
        return new AccessToken(prefs.getString("kid", null), prefs.getString("macKey", null));
    }

    /** The signed-in user's profile, or null. */
    public static synchronized Profile getCurrentProfile() {
        if (prefs == null || prefs.getString("kid", null) == null) {
            return null;
        }
        return new Profile(prefs.getString("openid", null), prefs.getString("unionid", null), "Local User");
    }
}
