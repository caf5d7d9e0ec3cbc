package com.sdk.define;

/**
 * Whether the game shows its user-center button; the ordinal answers
 * PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER.
 */
public enum ShowUsercenterFormGame {
    USER_CENTER_BTN_HIDE,
    USER_CENTER_BTN_SHOW
}
