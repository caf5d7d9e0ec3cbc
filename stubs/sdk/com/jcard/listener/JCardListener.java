/*
 * Stand-in for the JCard payment SDK: the answers of a payment.
 */
package com.jcard.listener;

import com.jcard.vo.JCardResultVo;

public interface JCardListener {
    void onCancel();

    void onConnTimeout();

    void onError(JCardResultVo result);

    void onError(String message);

    void onSuccess(JCardResultVo result);
}
