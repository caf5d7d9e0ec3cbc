package com.snail.mobilesdk.core.util;

/**
 * 权限申请结果: hears whether the permission that PermissionActivity asked for was granted.
 */
public interface PermissionListener {
    void onGranted(String permission);

    void onDenied(String permission);
}
