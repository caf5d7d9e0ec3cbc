/*
 * Stand-in for Login with Amazon (old API): the keys of the answer bundles.
 */
package com.amazon.identity.auth.device.authorization.api;

/**
 * Each key holds in val the string used in the answer bundles.
 */
public final class AuthzConstants {
    private AuthzConstants() {
    }

    public enum BUNDLE_KEY {
        TOKEN("com.amazon.identity.auth.device.authorization.token"),
        PROFILE("com.amazon.identity.auth.device.authorization.profile"),
        SCOPES("com.amazon.identity.auth.device.authorization.scopes");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    public enum PROFILE_KEY {
        NAME("name"),
        EMAIL("email"),
        USER_ID("user_id"),
        POSTAL_CODE("postal_code");

        public final String val;

        PROFILE_KEY(String val) {
            this.val = val;
        }
    }
}
