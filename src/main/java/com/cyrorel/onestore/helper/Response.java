package com.cyrorel.onestore.helper;

/**
 * The answer of the old ONE store IAP plugin to a payment request, read by JsonConverter:
 * result.code ("0000" for success), result.message, and the payment's txid and receipt.
 */
public class Response {
    public Result result;

    public static class Result {
        public String code;
        public String message;
        public String txid;
        public String receipt;
    }
}
