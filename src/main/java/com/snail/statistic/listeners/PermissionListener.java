package com.snail.statistic.listeners;

/**
 * 权限申请结果: hears whether the permission that SnailUtil.requestPermission asked for was granted.
 */
public interface PermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
