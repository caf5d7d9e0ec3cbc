package com.snail.statistic.listeners;

/**
 * The older SDK's name for the permission result listener; the same two callbacks as
 * com.snail.mobilesdk.core.util.PermissionListener, so one listener serves both.
 */
public interface PermissionListener extends com.snail.mobilesdk.core.util.PermissionListener {
}
