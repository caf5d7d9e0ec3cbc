package com.tortetro.anysdklib.base;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

/**
 * Registered with AnySDK.registerListener under a key; AnySDK.emitListener with that key calls it.
 */
public interface AnySDKListener {
    void onCallback(AnySDKCallbackParam param);
}
