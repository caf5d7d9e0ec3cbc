/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves: one purchase (the stand-in makes none, as it answers every purchase unpaid).
 */
package com.amazon.device.iap.model;

import java.util.Date;

public class Receipt {
    private final String receiptId;
    private final ProductType productType;
    private final Date purchaseDate;
    private final boolean canceled;

    public Receipt(String receiptId, ProductType productType, Date purchaseDate, boolean canceled) {
        this.receiptId = receiptId;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
