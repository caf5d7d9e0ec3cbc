package com.snail.obbsdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ralvavik.aowd.run.GameServer;
import com.ralvavik.aowd.run.ObbRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The OBB screen checks the main expansion file and downloads it when it is missing. */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloadActivityTest {
    private Application app;
    private File obb;

    @Before
    public void setUp() {
        GameServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's shared storage, where getObbDir() lies
        ShadowEnvironment.addExternalDir("sdcard0");
        obb = new File(app.getObbDir(), "main." + ObbRoutes.MAIN_VERSION + "." + app.getPackageName() + ".obb");
        obb.delete();
    }

    /** The screen as the game starts it, for a result. */
    private ActivityController<ObbDownloadActivity> startScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ObbDownloadActivity.startMainObbDownload(game, ObbRoutes.MAIN_SIZE, ObbRoutes.MAIN_VERSION, "public-key");
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ObbDownloadActivity.class, screen).setup();
    }

    @Test
    public void downloadsTheMissingFile() throws Exception {
        // the system's part: the download service, which the screen binds to
        ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ObbDownloaderService.class),
                new ComponentName(app, ObbDownloaderService.class), service.get().onBind(null));

        ActivityController<ObbDownloadActivity> screen = startScreen();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        service.withIntent(started).startCommand(0, 1);

        long end = System.currentTimeMillis() + 15000;
        while (!screen.get().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals(ObbRoutes.MAIN_SIZE, obb.length());
        assertTrue(GameServer.requests().contains("GET /obb/" + obb.getName() + " {}"));
    }

    @Test
    public void presentFileIsNotDownloadedAgain() throws Exception {
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(ObbRoutes.MAIN_CONTENT.getBytes("US-ASCII"));
        }
        ActivityController<ObbDownloadActivity> screen = startScreen();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
