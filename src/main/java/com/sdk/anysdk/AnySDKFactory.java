package com.sdk.anysdk;

import com.tortetro.anysdk.IAnySDK;
import com.tortetro.anysdk.SnailAnySDKMain;

/**
 * The one channel-layer instance the game's handlers call. Its results reach the engine through
 * AnySDKCallBackHandler, registered here as the instance is made.
 */
public class AnySDKFactory {
    public static final IAnySDK SDK_INSTANCE = new SnailAnySDKMain();

    static {
        SDK_INSTANCE.RegisterCallBack(new AnySDKCallBackHandler());
    }

    private AnySDKFactory() {
    }
}
