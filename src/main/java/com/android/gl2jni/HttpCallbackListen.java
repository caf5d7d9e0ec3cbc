/*
 * Logs the outcome of an HTTP request via callbacks: failures at error level with their throwable,
 * successes at debug level; nothing else happens.
 */
package com.android.gl2jni;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.util.HttpUtil;

class HttpCallbackListen implements HttpUtil.HttpCallbackListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpCallbackListen.class);

	@Override
	public void onFailure(final String msg, final Throwable e) {
		// The throwable is passed along with the prefixed message, so the failure cause is logged
		// too.
		LOGGER.error(e,"postfaild->"+msg);
	}

	@Override
	public void onSuccess(final String message) {
			LOGGER.debug("postsuccess",message);
	}
}
