/*
 * An order request ends either with the created order's details or with a FailedOrCancelParam
 * holding the exception and message.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

/**
 * Outcome of an order request.
 */
public interface CreateOrderCallback {
    void onCreateOrder(CreateOrderCallbackParam param);

    void onCreateOrderFailed(FailedOrCancelParam param);
}
