package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

/**
 * Given to AnySDK.init; told when the channel logs the account out on its own.
 */
public interface InitCallback {
    void onChannelAccountLogout(InitCallbackParam param);
}
