/*
 * Stand-in for the TapTap login SDK (com.taptap.sdk): an access token.
 */
package com.taptap.sdk;

public class AccessToken {
    public final String kid;
    public final String macKey;

    public AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }
}
