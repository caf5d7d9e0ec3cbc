package com.tortetro.anysdklib.params;

/**
 * A created order: its number, and the channel id and extra text when the channel gives them.
 */
public class CreateOrderCallbackParam extends AnySDKCallbackParam<CreateOrderCallbackParam> {
    private static final String ORDER_NUMBER = "ORDER_NUMBER";
    private static final String CHANNEL_ID = "CHANNEL_ID";
    private static final String EXTRA = "EXTRA";

    public CreateOrderCallbackParam orderNumber(String orderNumber) {
        return param(ORDER_NUMBER, orderNumber);
    }

    public String orderNumber() {
        return (String) param(ORDER_NUMBER);
    }

    public String channelId() {
        return (String) param(CHANNEL_ID);
    }

    public String extra() {
        return (String) param(EXTRA);
    }
}
