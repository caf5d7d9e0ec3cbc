package com.tortetro.anysdklib.params;

/**
 * Order request. The product goes in through param("product_id", ...) and
 * param("product_price", ...); price() is the fallback the adapter reads when no
 * "product_price" was given.
 */
public class CreateOrderParam extends ParameterMap<CreateOrderParam> {
    private static final String ACCOUNT_ID = "ACCOUNT_ID";
    private static final String SERVER_ID = "SERVER_ID";
    private static final String PRICE = "PRICE";

    public CreateOrderParam accountId(String accountId) {
        return param(ACCOUNT_ID, accountId);
    }

    public CreateOrderParam serverId(String serverId) {
        return param(SERVER_ID, serverId);
    }

    /**
     * The price as text, or null when none was stored under PRICE.
     */
    public String price() {
        return (String) param(PRICE);
    }
}
