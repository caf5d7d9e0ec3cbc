/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which no registry serves: the login intent
 * opens the stand-in login screen (LineAuthenticationActivity), which signs in the one local user
 * of the channel and returns the result that getLoginResultFromIntent reads.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

public final class LineLoginApi {
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_TOKEN = "token";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("canceled"));
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        if (token == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("no token in the result"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_DISPLAY_NAME)),
                new LineCredential(new LineAccessToken(token)), null);
    }

    /** The local session of a channel: its user and current token. */
    public static SharedPreferences session(Context context, String channelId) {
        return context.getSharedPreferences("line.standin." + channelId, Activity.MODE_PRIVATE);
    }
}
