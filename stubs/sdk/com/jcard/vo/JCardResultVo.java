/*
 * Stand-in for the JCard payment SDK (com.jcard), which no registry serves: a payment's result.
 */
package com.jcard.vo;

public class JCardResultVo {
    /** "1" when paid. */
    public String Flag;
    /** The result text, URL-encoded. */
    public String Outstring;
    public boolean SignCodeVerifyResult;
}
