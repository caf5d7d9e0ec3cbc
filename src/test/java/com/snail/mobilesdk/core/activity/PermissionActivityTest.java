package com.snail.mobilesdk.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The permission screen asks for one permission and reports the answer through CommonUtil. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private final List<String> heard = new ArrayList<>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted(String permission) {
            heard.add("granted " + permission);
        }

        @Override
        public void onDenied(String permission) {
            heard.add("denied " + permission);
        }
    };

    private void ask(Application app, String permission, boolean grant) {
        CommonUtil.setPermissionListener(listener);
        PermissionActivity.requestPermission(app, permission);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
        if (grant) {
            shadowOf(app).grantPermissions(permission);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportsGrantedAndDenied() {
        Application app = RuntimeEnvironment.getApplication();
        MobileSDK.initialize(app);
        ask(app, Manifest.permission.CAMERA, true);
        ask(app, Manifest.permission.RECORD_AUDIO, false);
        assertEquals(Arrays.asList("granted android.permission.CAMERA", "denied android.permission.RECORD_AUDIO"), heard);
        assertTrue(CommonUtil.checkPermissionGranted(Manifest.permission.CAMERA));
    }
}
