/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves: the answer to purchase.
 */
package com.amazon.device.iap.model;

public class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final RequestStatus status;
    private final UserData userData;
    private final Receipt receipt;

    public PurchaseResponse(RequestStatus status, UserData userData, Receipt receipt) {
        this.status = status;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public UserData getUserData() {
        return userData;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
