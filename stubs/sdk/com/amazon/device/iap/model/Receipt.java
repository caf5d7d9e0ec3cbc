/*
 * Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which no registry serves: one purchase (the stand-in makes none, as it answers every purchase unpaid).
 */
package com.amazon.device.iap.model;

import java.util.Date;

public class Receipt {
    private String receiptId;
    private ProductType productType;
    private Date purchaseDate;
    private boolean canceled;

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
