package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

/**
 * Outcome of a login or an account switch.
 */
public interface LoginCallback {
    void onLoginSuccess(LoginSuccessParam param);

    void onLoginFail(FailedOrCancelParam param);

    void onLoginCancel(FailedOrCancelParam param);
}
