/*
 * Stand-in for the TapTap login SDK (com.taptap.sdk), which no registry serves: its settings.
 */
package com.taptap.sdk;

public class LoginSdkConfig {
    public boolean roundCorner = true;
    public boolean regionCN;
}
