/*
 * Payment failure and cancellation share FailedOrCancelParam, so only the method called tells them
 * apart.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

/**
 * Outcome of a payment.
 */
public interface PayCallback {
    void onPaySuccess(PaySuccessParam param);

    void onPayFailed(FailedOrCancelParam param);

    void onPayCancel(FailedOrCancelParam param);
}
