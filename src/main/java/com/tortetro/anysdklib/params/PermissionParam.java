/*
 * Carries the settings for one runtime permission request: permission names, request code,
 * callback and a cold time that AnySDKSubBase reads as hours before a refused permission may be
 * asked again. Each field has a bean getter, and three fields also have short accessors that
 * return the same values.
 */
package com.tortetro.anysdklib.params;

import com.tortetro.anysdklib.callback.PermissionCallback;

public class PermissionParam {
    private String[] permissions;
    private int requestCode;
    /**
     * Hours, default 24; AnySDKSubBase converts it with coldTime*60*60*1000, so 24 becomes
     * 86,400,000 ms.
     */
    private long coldTime = 24;
    private String rationale;

    private PermissionCallback callback;


    public PermissionParam(){}

    /**
     * Leaves rationale null and coldTime at its default of 24.
     */
    public PermissionParam(String[] permissions, int requestCode, PermissionCallback callback) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public String getRationale() {
        return rationale;
    }

    public void setRationale(String rationale) {
        this.rationale = rationale;
    }


    public long getColdTime() {
        return coldTime;
    }

    public void setColdTime(long coldTime) {
        this.coldTime = coldTime;
    }

    /**
     * Short accessors return the same fields as the getters; AnySDKSubBase reads these forms.
     */
    public String[] permissions() {
        return permissions;
    }

    public int requestCode() {
        return requestCode;
    }

    public long coldTime() {
        return coldTime;
    }
}
