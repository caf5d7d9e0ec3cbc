package com.snail.statistic.update;

/**
 * Common type of the listeners that VersionUtil reports an update check to.
 */
public interface UpdateListener {
}
