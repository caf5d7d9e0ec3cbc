package com.tortetro.anysdklib.params;

/**
 * A failed or cancelled request: the exception, if any, and a message.
 */
public class FailedOrCancelParam extends AnySDKCallbackParam<FailedOrCancelParam> {
    private static final String EXCEPTION = "EXCEPTION";
    private static final String MSG = "MSG";

    public FailedOrCancelParam exception(Exception exception) {
        return param(EXCEPTION, exception);
    }

    public FailedOrCancelParam msg(String msg) {
        return param(MSG, msg);
    }

    public String msg() {
        return (String) param(MSG);
    }
}
