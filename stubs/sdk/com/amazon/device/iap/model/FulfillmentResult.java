/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves: the outcome the app reports for a receipt.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
