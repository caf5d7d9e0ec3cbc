/*
 * Tests check that SnailUtil.requestPermission starts PermissionActivity, which asks for the
 * single permission given and passes the answer to a PermissionListener. ask plays one round: it
 * builds the screen from the started intent, checks what was requested, grants the permission if
 * asked to, feeds the result back and expects the screen to finish. The test runs two rounds on
 * one game activity, so the shared list records both answers in call order.
 */
package com.snail.mobilesdk.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.snail.statistic.listeners.PermissionListener;
import com.snail.util.SnailUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The permission screen, as SnailUtil.requestPermission opens it, asks and reports the answer. */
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

    /**
     * grant sets both the shadow application's permission state and the result code, so the two
     * always agree.
     */
    private void ask(Activity game, String permission, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        SnailUtil.requestPermission(game, permission, listener);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
        if (grant) {
            // Granting in the application as well keeps any permission check the screen makes in
            // step with the result code passed below.
            shadowOf(app).grantPermissions(permission);
        }
        // The request code the screen chose is echoed back, as the system does, rather than a
        // fixed number.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportsGrantedAndDenied() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ask(game, Manifest.permission.CAMERA, true);
        // getNextStartedActivity takes started intents one at a time, so the first round's screen
        // is already consumed and this round gets its own.
        ask(game, Manifest.permission.RECORD_AUDIO, false);
        // A listener that is called twice, or not at all, in either round would change this list.
        assertEquals(Arrays.asList("granted android.permission.CAMERA", "denied android.permission.RECORD_AUDIO"), heard);
    }
}
