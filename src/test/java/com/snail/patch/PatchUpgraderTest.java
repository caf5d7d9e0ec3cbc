package com.snail.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.GameServer;
import com.snail.MobileSDK;
import com.snail.util.HttpUtil;
import com.snail.util.SnailUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The patch check asks the patch server for this version's patches and downloads a new one. */
@RunWith(RobolectricTestRunner.class)
public class PatchUpgraderTest {
    @Test
    public void downloadsThePatchOfThisVersion() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the older SDK's start, which nothing in this program makes, as it does not start the patch check
        MobileSDK.initialize(app);
        String version = SnailUtil.getAppVersion();
        String url = GameServer.BASE + "/patch/files/" + version + "_1.jar";

        PatchUpgrader.checkNewPatch(version);

        String content = "patch stand-in " + version + "_1.jar\n";
        File patch = new File(HttpUtil.getFullPath(HotFix.getPatchPath(app), url, version + "_1.jar"));
        GameStart.await(() -> patch.length() == content.length(), 15000);
        assertEquals(version, GameServer.lastFields("/patch/check").get("app_version"));
        assertTrue(patch.isFile());
        assertEquals(content, new String(java.nio.file.Files.readAllBytes(patch.toPath()), "UTF-8"));
        // a file with no extension, where the host's dots come last: no name, not an exception
        assertNull(HttpUtil.getFileName(GameServer.BASE + "/patch/files/latest", "1"));
    }
}
