/*
 * Stand-in for the Facebook login SDK's callback (com.facebook, facebook-login): the real package
 * signs in through Facebook's servers, which cannot be reached here. facebook-core (real) gives
 * CallbackManager, AccessToken and FacebookException.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
