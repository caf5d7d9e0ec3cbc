/*
 * Callback contract for a permission request; the SDK base class forwards the request code,
 * permission names and grant results to onRequestPermissionsResult.
 */
package com.tortetro.anysdklib.callback;

public interface PermissionCallback {
    void onPermissionDenied(String[] permissions);
    void onPermissionPermanentlyDenied(String[] permissions);
    void onRequestPermissionsResult(int requestCodeResult, String[] permissions, int[] grantResults);
}
