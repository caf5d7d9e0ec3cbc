/*
 * Stand-in for Login with Amazon (old API): the listener of a profile or token request.
 */
package com.amazon.identity.auth.device.shared;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;

public interface APIListener {
    void onSuccess(Bundle response);

    void onError(AuthError error);
}
