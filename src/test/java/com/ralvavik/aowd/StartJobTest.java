package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNIView;
import com.ralvavik.aowd.run.ShadowGL2JNILib;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.SharedPrefsUtil;
import com.snail.mobilesdk.core.MobileSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The start: what GL2JNIActivity does before the engine's first message. */
public class StartJobTest extends GameStart {
    @Override
    protected void beforeStart() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void theStart() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(List.of(
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        // a first run: the assets that ResFileList.dat lists are on the disk
        String disk = SDCardScanner.getDiskDir();
        for (String name : List.of("ResFileList.dat", "config.ini", "res_base.dat", "res_ui.dat", "version.ini")) {
            assertTrue(name, new File(disk + name).isFile());
        }
        // the settings read
        assertFalse(PlatFromDefine.getPlatformIsdebug());
        assertFalse(PlatFromDefine.is_dalvoLinSDKIsOpend());
        assertEquals(3, PlatFromDefine.getLocalLanguages().size());
        // the language chosen from the locale (the host's is en_US)
        assertEquals("english", SharedPrefsUtil.getValue(activity, "languageIndex", ""));
        // the crash catcher set
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        // the launch and activation reports reach the server stand-in
        for (String report : List.of("/collect/api/comm/appStart ", "/collect/api/comm/activate ",
                "/collect/_event.gif {data=2|")) {
            assertNotNull(requests().toString(), awaitRequest(report, 10_000));
        }

        // the game view up: the engine is initialised and stepped on the GL thread
        assertTrue(gameView().isShown());
        frames(2);
        assertTrue(ShadowGL2JNILib.natives().get(0).startsWith("init "));
        assertEquals(2, ShadowGL2JNILib.steps());
        // the engine's messages handled
        assertEquals(List.of("31.0.5"), call("PLATFORM_SYNC_CALL_GET_APP_VER"));

        // the next run copies nothing
        assertTrue(new File(disk + "res_ui.dat").delete());
        start();
        assertFalse(new File(disk + "res_ui.dat").exists());
    }

    @Test
    public void anUpgradedAppCopiesTheListedAssetsAgain() {
        File copy = new File(activity.getExternalFilesDir(null), "res_ui.dat");
        assertTrue(copy.delete());
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.lastUpdateTime = info.firstInstallTime + 60_000;
        MobileSDK.initialize(activity.getApplication());   // as SnailApp starts it
        assertTrue(MobileSDK.isUpgradeInstall());
        assertTrue(copy.isFile());
    }

    @Test
    public void aFirstRunWithTooLittleSpaceStopsAtItsMessage() {
        assertTrue(new File(SDCardScanner.getDiskDir() + "version.ini").delete());
        ShadowStatFs.registerStats("/", 0, 0, 0);
        GL2JNIActivity next = start().get();
        assertEquals("SD卡空间不足！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // the engine does not start on files that were not copied
        assertNull(find(next.getWindow().getDecorView(), GL2JNIView.class));
    }
}
