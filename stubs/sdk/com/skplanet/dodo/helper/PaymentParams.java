/*
 * Stand-in for the old ONE store / T store IAP plugin: the parameters of a payment request, which
 * the stand-in answers unpaid without reading them.
 */
package com.skplanet.dodo.helper;

public class PaymentParams {

    public static class Builder {
        public Builder(String appId, String productId) {
        }

        public Builder addBpInfo(String bpInfo) {
            return this;
        }

        public Builder addProductName(String productName) {
            return this;
        }

        public Builder addTid(String tid) {
            return this;
        }

        public PaymentParams build() {
            return new PaymentParams();
        }
    }
}
