package com.snail.statistic.register;

/**
 * Result of a RegWebServiceNewClient request: the server's answer, or why there is none.
 */
public interface RegisterCallback {
	void onFinish(String info);

	void onError(String err);
}
