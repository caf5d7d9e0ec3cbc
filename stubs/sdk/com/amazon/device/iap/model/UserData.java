/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves: the signed-in store user.
 */
package com.amazon.device.iap.model;

public class UserData {
    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }
}
