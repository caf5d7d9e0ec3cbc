/*
 * Stand-in for Twitter Kit's sign-in client (com.twitter.sdk.android.core.identity), which no
 * registry serves and which signs in through Twitter's servers. It signs in one local user: an id
 * made once and kept in the app's preferences, with a new token and secret each authorization,
 * answered to the callback on the main thread; no screen is shown, so no activity result is its.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        SharedPreferences prefs = activity.getSharedPreferences("twitter.standin", Context.MODE_PRIVATE);
        long userId = prefs.getLong("userId", 0);
        if (userId == 0) {
            userId = 1000000000L + (long) (Math.random() * 8000000000L);
        }
        TwitterAuthToken token = new TwitterAuthToken(userId + "-" + UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""));
        prefs.edit().putLong("userId", userId).putString("token", token.token).putString("secret", token.secret).apply();
        final TwitterSession session = new TwitterSession(token, userId, "local_user");
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(session)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
