/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves: the kinds of product.
 */
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE
}
