package com.sdk.define;

/**
 * Result of the platform init, sent by ordinal in PLATFORM_CALLBACK_INIT. AnySDKCallBackHandler
 * sends 1 for success and 0 for failure on the same message, so SUCCEED is ordinal 1.
 */
public enum PlatformInitResult {
    FAILED,
    SUCCEED
}
