/*
 * Stand-in for the Naver app store IAP helper (com.naver.android.appstore.iap), which no registry
 * serves: the error types with their codes and details.
 */
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
    NEED_INSTALL_OR_UPDATE_APPSTORE(1, "the app store must be installed or updated"),
    USER_NOT_LOGGED_IN(2, "no user is signed in to the app store"),
    SIGNATURE_VERIFICATION_ERROR(3, "the purchase signature is not valid"),
    PURCHASE_PROCESS_NOT_WORKED(4, "the purchase could not be processed"),
    NETWORK_ERROR(5, "network error"),
    PRODUCT_ALREADY_OWNED(6, "the product is already owned"),
    PRODUCT_NOT_OWNED(7, "the product is not owned"),
    NOT_INITIALIZED(8, "the helper is not initialized");

    private final int errorCode;
    private final String errorDetails;

    NIAPHelperErrorType(int errorCode, String errorDetails) {
        this.errorCode = errorCode;
        this.errorDetails = errorDetails;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
