/*
 * Stand-in for the JCard payment SDK (com.jcard), which no registry serves: a payment's result,
 * which the stand-in never gives, as it answers every payment unpaid.
 */
package com.jcard.vo;

public class JCardResultVo {
    public String Flag;
    /** The result text, URL-encoded. */
    public String Outstring;
    public boolean SignCodeVerifyResult;
}
