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

import com.google.android.vending.expansion.downloader.LicenceGranted;
import com.ralvavik.aowd.GameStart;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The OBB screen checks the main expansion file; when it is missing the download service asks the
 * licence server first (which refuses), and downloads the file only behind a granted licence.
 */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloadActivityTest {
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
        obb = new File(app.getObbDir(), "main." + ObbRoutes.MAIN_VERSION + "." + app.getPackageName() + ".obb");
        obb.delete();
        // the system's part: the download service, which the screen binds to
        service = Robolectric.buildService(ObbDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ObbDownloaderService.class),
                new ComponentName(app, ObbDownloaderService.class), service.get().onBind(null));
    }

    /** The screen as the game starts it, for a result; it is bound to the service on return. */
    private ObbDownloadActivity startScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ObbDownloadActivity.startMainObbDownload(game, ObbRoutes.MAIN_SIZE, ObbRoutes.MAIN_VERSION, "public-key");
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
    public void downloadsTheMissingFileBehindTheLicence() {
        ObbDownloadActivity screen = startScreen();
        LicenceGranted.download(service.get());

        assertTrue(awaitFinishing(screen));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(ObbRoutes.MAIN_SIZE, obb.length());
        assertTrue(GameServer.requests().contains("GET /obb/" + obb.getName() + " {}"));
    }

    @Test
    public void presentFileIsNotDownloadedAgain() throws Exception {
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(ObbRoutes.MAIN_CONTENT.getBytes("US-ASCII"));
        }
        ObbDownloadActivity screen = startScreen();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
