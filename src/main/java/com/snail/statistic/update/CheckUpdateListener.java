package com.snail.statistic.update;

/**
 * Told once the update check is over: no newer version, the user ignored it, or the download was
 * closed.
 */
public interface CheckUpdateListener extends UpdateListener {
	void onCheckFinished();
}
