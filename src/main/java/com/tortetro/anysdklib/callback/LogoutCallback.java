package com.tortetro.anysdklib.callback;

/**
 * Given to AnySDK.logout.
 */
public interface LogoutCallback {
}
