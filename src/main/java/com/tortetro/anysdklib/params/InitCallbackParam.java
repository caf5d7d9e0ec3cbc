/*
 * Adds no accessors; any values travel in the inherited key/value map.
 */
package com.tortetro.anysdklib.params;

public class InitCallbackParam extends AnySDKCallbackParam<InitCallbackParam> {
}
