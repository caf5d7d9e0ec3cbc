/*
 * Stand-in for the LINE SDK (com.linecorp.linesdk), which no registry serves: the result of a login.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Unlike the LINE SDK's login result, this stub carries no ID token and no friendship status, only
 * these four values.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineProfile profile;
    private final LineCredential credential;
    private final LineApiError error;

    LineLoginResult(LineApiResponseCode responseCode, LineProfile profile, LineCredential credential, LineApiError error) {
        this.responseCode = responseCode;
        this.profile = profile;
        this.credential = credential;
        this.error = error;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineCredential getLineCredential() {
        return credential;
    }

    public LineApiError getErrorData() {
        return error;
    }
}
