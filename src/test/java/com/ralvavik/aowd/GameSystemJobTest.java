/*
 * Drives the game-system messages through the GameStart harness and checks what each one produces.
 * Every test posts engine function messages or makes synchronous calls. Queries are compared with
 * fixed values and with SDCardScanner's paths. Commands such as back, crash, exit, upload and the
 * memory check are judged by their side effects, and the ones that arrive later are awaited with a
 * timeout.
 */
package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.sdk.define.ShowUsercenterFormGame;
import com.sdk.utils.SDCardScanner;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** The game-system queries and commands of NxGameSystem. */
public class GameSystemJobTest extends GameStart {
    @Test
    public void queries() {
        post("PLATFORM_FUNC_REQUEST_DEVICE_INFO");
        List<Object> info = sent("PLATFORM_CALLBACK_DEVICE_INFO");
        // The device-info callback carries twelve values, and index 2 is the app version, the same
        // string the synchronous version call returns.
        assertEquals(12, info.size());
        assertEquals("31.0.5", info.get(2));
        assertEquals(List.of("31.0.5"), call("PLATFORM_SYNC_CALL_GET_APP_VER"));
        // Only the type is checked, because the battery level depends on the emulated device.
        assertTrue(call("PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL").get(0) instanceof Float);
        assertEquals(List.of(SDCardScanner.getDiskDir()), call("PLATFORM_SYNC_CALL_GET_WRITABLE_PATH"));
        assertEquals(List.of(SDCardScanner.getRootSDPath()), call("PLATFORM_SYNC_CALL_GET_SDROOT_PATH"));
        assertEquals(List.of(""), call("PLATFORM_SYNC_CALL_GET_SO_FILE_PATH"));
        assertEquals(List.of(ShowUsercenterFormGame.USER_CENTER_BTN_SHOW.ordinal()),   // the manifest says true
                call("PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER"));
        List<Object> processes = call("PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES");
        // The first element counts the entries after it, so a list of four elements must start
        // with 3.
        assertEquals(processes.size() - 1, processes.get(0));
    }

    @Test
    public void clipboardAndUpdateCheck() {
        post("PLATFORM_FUNC_SET_PAST_STRING", "copied text");
        assertEquals(List.of("copied text"), call("PLATFORM_SYNC_CALL_IOS_PAST_STRING"));
        post("PLATFORM_FUNC_CHECKAPPUPDATE", "http://127.0.0.1:18090/update");
        // The update check must produce exactly one callback, not one for each retry or state.
        assertEquals(1, count("PLATFORM_CALLBACK_CHECKAPPUPDATE"));
    }

    @Test
    public void backKeyExitAndCrash() throws IOException {
        activity.onBackPressed();
        assertNotNull(sent("PLATFORM_CALLBACK_GAME_ON_BACKPRESSED"));
        // The simulated crash has to throw an Error out of post itself, synchronously, for
        // assertThrows to see it.
        assertThrows(Error.class, () -> post("PLATFORM_FUNC_ANDROID_SIMULATED_CRASH"));
        post("PLATFORM_FUNC_EXITAPPLICATION", 0);
        // After the exit, so.tmp in the writable directory must hold exactly TAG, and the activity
        // must be finishing.
        assertEquals("TAG", Files.readString(new File(SDCardScanner.getDiskDir() + "so.tmp").toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updaterLogUpload() throws IOException {
        // The log is created in the writable directory first, because the upload post names it
        // only by file name.
        try (FileWriter w = new FileWriter(SDCardScanner.getDiskDir() + "update.log")) {
            w.write("updater log\n");
        }
        post("PLATFORM_FUNC_UPLOAD_FILE", "update.log", 0, "", "", "");
        // The request list is the failure message, so a timeout shows which requests were made
        // instead.
        assertNotNull(requests().toString(), awaitRequest("update.log", 10_000));
    }

    @Test
    public void memoryCheckWarnsBelowTheSetting() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        // 10 MB available is below the 100 MB warning value, which is the case the warning needs.
        low.availMem = 10L * 1024 * 1024;       // config.ini [FreeMemory] warnvalue is 100 (MB)
        low.totalMem = 2048L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(low);
        // The start call returns null at once, and the warning comes later as a callback, hence
        // the ten-second wait.
        assertEquals(null, call("PLATFORM_SYNC_CALL_START_CHECK_MEMORY"));
        assertNotNull(awaitSent("PLATFORM_CALLBACK_MEMORY_WARNING", 10_000));
    }
}
