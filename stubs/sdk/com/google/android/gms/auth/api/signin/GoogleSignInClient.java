/*
 * Stand-in for Google Sign-In's client (play-services-auth), which cannot run here. Its sign-in
 * intent opens the stand-in sign-in screen (SignInHubActivity), which signs in the one local user;
 * silentSignIn answers that user only after such a sign-in (else SIGN_IN_REQUIRED), as Google
 * does.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class).putExtra(SignInHubActivity.EXTRA_OPTIONS, options);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (!SignInHubActivity.session(context).getBoolean("signedIn", false)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(SignInHubActivity.signIn(context, options));
    }
}
