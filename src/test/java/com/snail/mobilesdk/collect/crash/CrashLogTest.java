/*
 * Checks the crash catcher installed at the game start and the upload of the updater log. Before
 * the start, a recording handler is made the default uncaught exception handler, so the exceptions
 * the catcher passes on end up there; after each test the earlier handler is restored. A crash on
 * a worker thread must appear in trace.log in the disk folder and reach the recording handler. It
 * must be posted to /crash/java only while a native dump server is configured. The updater test
 * writes update.log into the same folder and expects a /log/updater upload naming it.
 */
package com.snail.mobilesdk.collect.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.GameServer;
import com.sdk.PerforCollect;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The crash catcher (log file, report, hand-on) and the updater-log upload. */
public class CrashLogTest extends GameStart {
    /**
     * The default handler in place before the test. restoreHandler puts it back so later tests in
     * the same process are not affected.
     */
    private Thread.UncaughtExceptionHandler before;
    /** What the handler before the catcher received. */
    private final AtomicReference<Throwable> handedOn = new AtomicReference<>();

    @Override
    protected void beforeStart() {
        // Runs before the game start, so the recording handler is already the default when the
        // crash catcher is set up.
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /**
     * Throws e on a new thread with the given name so that it reaches the uncaught handler. The
     * join waits up to 15 s, and the assertion fails if the thread is still running after that.
     */
    private static void crashIn(String name, RuntimeException e) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw e;
        }, name);
        t.start();
        t.join(15000);
        assertFalse(t.isAlive());
    }

    private static String log() throws IOException {
        // The file name is appended without a separator, so this relies on getDiskDir ending in
        // one.
        return Files.readString(new File(SDCardScanner.getDiskDir() + "trace.log").toPath());
    }

    @Test
    public void anUncaughtExceptionIsWrittenToTheLogReportedAndHandedOn() throws Exception {
        // without an exception address the crash stays in the log
        String server = PlatFromDefine.getLogConfig().getAndroidNativeDumpServer();
        // The server is cleared only around the first crash and restored in finally, so the second
        // crash and any later test see the configured value even if crashIn fails.
        PlatFromDefine.getLogConfig().setAndroidNativeDumpServer(null);
        RuntimeException first = new IllegalStateException("first crash");
        try {
            crashIn("worker-1", first);
        } finally {
            PlatFromDefine.getLogConfig().setAndroidNativeDumpServer(server);
        }
        assertSame(first, handedOn.get());
        assertTrue(log().contains("crash in thread \"worker-1\""));
        assertTrue(log().contains("java.lang.IllegalStateException: first crash"));
        // A wait of 0 only checks what has already arrived; null means no /crash/java request was
        // made.
        assertEquals(null, awaitRequest("/crash/java", 0));

        RuntimeException second = new IllegalArgumentException("second crash");
        crashIn("worker-2", second);
        assertSame(second, handedOn.get());
        assertTrue(log().contains("java.lang.IllegalArgumentException: second crash"));
        // With the server restored, the second crash must be posted within 5000 ms; the failure
        // message lists every request received so far.
        assertNotNull(requests().toString(), awaitRequest("/crash/java", 5000));
        Map<String, String> fields = GameServer.lastFields("/crash/java");
        assertEquals("trace.log", fields.get("file"));
        JSONObject p = new JSONObject(fields.get("params"));
        assertEquals("Java", p.getString("type"));
        assertEquals("54", p.getString("gameId"));
        assertEquals("1001", p.getString("channelId"));
        assertEquals("android_overseas_en", p.getString("projectName"));
        // The error field is the exception's toString, its class name followed by the message, not
        // the full stack trace.
        assertEquals("java.lang.IllegalArgumentException: second crash", p.getString("error"));
    }

    @Test
    public void theUpdaterLogIsUploadedFromTheDiskFolder() throws Exception {
        // the engine names the file as config.ini [UpdateErrRep] upload_file does
        Files.writeString(new File(SDCardScanner.getDiskDir() + "update.log").toPath(), "updater log\n");
        // Only the file name is passed, and the file is looked up in the disk folder where it was
        // just written.
        PerforCollect.uploadPackageSysLog("update.log");
        assertNotNull(requests().toString(), awaitRequest("/log/updater", 5000));
        Map<String, String> fields = GameServer.lastFields("/log/updater");
        assertEquals("update.log", fields.get("file"));
        JSONObject p = new JSONObject(fields.get("params"));
        assertEquals("update.log", p.getString("fileName"));
        assertEquals("54", p.getString("gameId"));
        assertEquals("1001", p.getString("channelId"));
        assertEquals("android_overseas_en", p.getString("channelName"));
    }
}
