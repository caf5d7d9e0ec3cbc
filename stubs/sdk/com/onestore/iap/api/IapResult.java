/*
 * Stand-in for the ONE store in-app purchase library (API v5): the result codes of a request.
 */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK(0, "success"),
    RESULT_USER_CANCELED(1, "the payment was not made"),
    RESULT_ITEM_NOT_OWNED(8, "the item is not owned"),
    RESULT_ERROR(9, "error");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return name() + "(" + code + ", " + description + ")";
    }
}
