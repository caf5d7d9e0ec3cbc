/*
 * Stand-in for the MyCard payment SDK (tw.com.mycard.paymentsdk), which no registry serves: the
 * key of the result extra.
 */
package tw.com.mycard.paymentsdk.baseLib;

public final class Config {
    /** Extra of the payment screen's result: JSON with returnCode, returnMsg, payResult, facTradeSeq. */
    public static final String PaySDK_Result = "PaySDK_Result";

    private Config() {
    }
}
