package com.snail.statistic.update;

/**
 * Told why an update check the user started ended without an update (a Language "upgrade" text).
 */
public interface ActiveCheckUpdateListener extends UpdateListener {
	void onCheckFinished(String message);
}
