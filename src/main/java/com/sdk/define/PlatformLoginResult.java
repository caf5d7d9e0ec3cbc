package com.sdk.define;

/**
 * Result of a platform login; the ordinal is the first value of PLATFORM_CALLBACK_LOGIN.
 */
public enum PlatformLoginResult {
    SNAIL_LOGIN_STATUS_SUCCESS,
    SNAIL_LOGIN_STATUS_FAIL
}
