package com.snail.obbsdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The OBB screen checks the main expansion file; when it is missing the download service asks the
 * licence server first, which refuses, so nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloadActivityTest {
    private static final int MAIN_VERSION = 1;
    private static final byte[] MAIN_CONTENT = new byte[40000];
    private Application app;
    private File obb;
    private ServiceController<ObbDownloaderService> service;

    @Before
    public void setUp() {
        GameServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's shared storage, where getObbDir() lies
        ShadowEnvironment.addExternalDir("sdcard0");
        obb = new File(app.getObbDir(), "main." + MAIN_VERSION + "." + app.getPackageName() + ".obb");
        obb.delete();
        // the system's part: the download service, which the screen binds to
        service = Robolectric.buildService(ObbDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ObbDownloaderService.class),
                new ComponentName(app, ObbDownloaderService.class), service.get().onBind(null));
    }

    /** The screen as the game starts it, for a result; it is bound to the service on return. */
    private ObbDownloadActivity startScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ObbDownloadActivity.startMainObbDownload(game, MAIN_CONTENT.length, MAIN_VERSION, "public-key");
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        ActivityController<ObbDownloadActivity> c = Robolectric.buildActivity(ObbDownloadActivity.class, screen).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    private static boolean awaitFinishing(Activity screen) {
        return GameStart.await(screen::isFinishing, 15000);
    }

    @Test
    public void unlicensedDownloadStops() {
        int before = GameServer.requests().size();
        ObbDownloadActivity screen = startScreen();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started).startCommand(0, 1);

        assertTrue(awaitFinishing(screen));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        for (String r : GameServer.requests().subList(before, GameServer.requests().size())) {
            assertFalse(r, r.contains("/obb/"));
        }
        assertFalse(obb.exists());
    }

    @Test
    public void theStoragePermissionIsNotAskedFor() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ObbDownloadActivity screen = startScreen();
        // the system no longer grants it: asked, it answers no and the screen closes without a download
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void presentFileIsNotDownloadedAgain() throws Exception {
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(MAIN_CONTENT);
        }
        ObbDownloadActivity screen = startScreen();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
