/*
 * Adds no accessors; any values travel in the inherited key/value map.
 */
package com.tortetro.anysdklib.params;

public class PaySuccessParam extends AnySDKCallbackParam<PaySuccessParam> {
}
