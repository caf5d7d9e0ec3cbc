package com.cyrorel.net.http;

/**
 * Receives the result of an HttpApp request, on the main thread.
 */
public interface OnHttpResultListener {
	void onHttpResult(HttpResult result);
}
