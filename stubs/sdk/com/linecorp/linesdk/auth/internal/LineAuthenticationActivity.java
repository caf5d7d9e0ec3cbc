/*
 * Stand-in for the LINE SDK's login screen: it shows nothing, signs in the channel's one local user
 * (an id made once and kept), issues a new access token, stores it as the current session and
 * returns at once with the result.
 */
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.linecorp.linesdk.auth.LineLoginApi;

import java.util.UUID;

public class LineAuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelId = getIntent().getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID);
        if (channelId == null || channelId.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        SharedPreferences prefs = LineLoginApi.session(this, channelId);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = "U" + UUID.randomUUID().toString().replace("-", "");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString("userId", userId).putString("displayName", "Local User").putString("token", token).apply();
        setResult(RESULT_OK, new Intent()
                .putExtra(LineLoginApi.EXTRA_USER_ID, userId)
                .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Local User")
                .putExtra(LineLoginApi.EXTRA_TOKEN, token));
        finish();
    }
}
