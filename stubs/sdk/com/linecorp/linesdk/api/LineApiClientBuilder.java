/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which no registry serves: builds the client of
 * a channel, which reads the local user's session that the login screen stored.
 */
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

/**
 * Builds a client that answers from the login session stored on this device; unlike the LINE SDK,
 * getProfile asks no server and logout revokes nothing at LINE, only deleting the stored token.
 */
public class LineApiClientBuilder {
    private final Context context;
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    public LineApiClient build() {
        final SharedPreferences prefs = LineLoginApi.session(context, channelId);
        return new LineApiClient() {
            @Override
            public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
                String token = prefs.getString("token", null);
                return token == null
                        ? LineApiResponse.<LineAccessToken>createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("no access token"))
                        : LineApiResponse.createAsSuccess(new LineAccessToken(token));
            }

            @Override
            public LineApiResponse<LineProfile> getProfile() {
                if (prefs.getString("token", null) == null) {
                    return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("not logged in"));
                }
                return LineApiResponse.createAsSuccess(new LineProfile(prefs.getString("userId", null), prefs.getString("displayName", null)));
            }

            @Override
            public LineApiResponse<?> logout() {
                prefs.edit().remove("token").apply();
                return LineApiResponse.createAsSuccess(Boolean.TRUE);
            }
        };
    }
}
