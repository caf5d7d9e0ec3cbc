/*
 * Stand-in for the VK SDK (com.vk.sdk): an access token of the signed-in user.
 */
package com.vk.sdk;

public class VKAccessToken {
    public final String accessToken;
    public final String userId;
    public final String email;

    public VKAccessToken(String accessToken, String userId, String email) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.email = email;
    }

    /** The token of the current session, or null. */
    public static VKAccessToken currentToken() {
        return VKSdk.current;
    }
}
