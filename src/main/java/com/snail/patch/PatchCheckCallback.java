/*
 * Receives the result of a patch check request: a successful response body is logged and passed to
 * PatchUpgrader.parseCheckResult, while a failure is only logged as a warning.
 */
package com.snail.patch;

import com.snail.util.HttpUtil;
import com.snail.util.LogUtil;

class PatchCheckCallback implements HttpUtil.HttpCallbackListener {
    final PatchCheckTask task;

    PatchCheckCallback(PatchCheckTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String response) {
        LogUtil.d("PatchUpgrader", "check patch result: " + response);
        PatchUpgrader.parseCheckResult(response);
    }

    @Override
    public void onFailure(String message, Throwable e) {
        LogUtil.w("PatchUpgrader", message);
    }
}
