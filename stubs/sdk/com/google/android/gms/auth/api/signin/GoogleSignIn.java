/*
 * Stand-in for Google Sign-In (play-services-auth), which signs in through Google's servers and
 * cannot run here. The real play-services-base gives GoogleSignInOptions, GoogleSignInAccount and
 * the Task API. getClient hands out a client that signs in one local user.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }
}
