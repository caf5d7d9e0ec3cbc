/*
 * Stand-in for the old ONE store / T store IAP plugin: the parameters of a payment request.
 */
package com.skplanet.dodo.helper;

public class PaymentParams {
    private final String appId;
    private final String productId;
    private final String bpInfo;
    private final String productName;
    private final String tid;

    private PaymentParams(Builder b) {
        appId = b.appId;
        productId = b.productId;
        bpInfo = b.bpInfo;
        productName = b.productName;
        tid = b.tid;
    }

    public String getAppId() {
        return appId;
    }

    public String getProductId() {
        return productId;
    }

    public String getBpInfo() {
        return bpInfo;
    }

    public String getProductName() {
        return productName;
    }

    public String getTid() {
        return tid;
    }

    public static class Builder {
        private final String appId;
        private final String productId;
        private String bpInfo;
        private String productName;
        private String tid;

        public Builder(String appId, String productId) {
            this.appId = appId;
            this.productId = productId;
        }

        public Builder addBpInfo(String bpInfo) {
            this.bpInfo = bpInfo;
            return this;
        }

        public Builder addProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder addTid(String tid) {
            this.tid = tid;
            return this;
        }

        public PaymentParams build() {
            return new PaymentParams(this);
        }
    }
}
