package com.tortetro.anysdklib.params;

/**
 * Base of the parameters that AnySDK hands back to the game through callbacks and listeners.
 */
public class AnySDKCallbackParam<T extends AnySDKCallbackParam<T>> extends ParameterMap<T> {
}
