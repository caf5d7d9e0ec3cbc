/*
 * Checks how the platform handler answers the engine's PLATFORM_FUNC_INIT and PLATFORM_FUNC_LOGIN
 * messages, which are posted through the GameStart helpers, with replies read back by message
 * name. The SNAIL_CHANNEL_NAME metadata, changed by setMeta before any post, decides the path. On
 * "official" both replies come at once. On the manifest's channel the login goes to the channel
 * layer and no login reply comes back. The third test rewrites config.ini on disk and starts a
 * fresh activity so the accelerator flag is read, then checks that the proxy follows the login and
 * the activity lifecycle.
 */
package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.android.gl2jni.GL2JNIActivity;
import com.ralvavik.aowd.run.ShadowVPNJni;
import com.sdk.define.GameLoginType;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformInitResult;
import com.sdk.define.PlatformLoginResult;
import com.sdk.utils.SDCardScanner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Platform init and login: at once on the official channel, through the channel layer otherwise. */
public class PlatformJobTest extends GameStart {
    /**
     * Expected login reply shared by the official and accelerator tests: status ordinal, account,
     * two empty strings and the login type ordinal.
     */
    private static final List<Object> LOGGED_IN = List.of(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal(),
            "player1", "", "", GameLoginType.LOGIN_BY_PASSWORD.ordinal());

    @Test
    public void officialChannelAnswersAtOnce() {
        // The channel is set before the first post, and the assertion that follows shows that
        // "official" turns platform login off, so the handler answers by itself.
        setMeta("SNAIL_CHANNEL_NAME", "official");
        assertFalse(PlatFromDefine.getIsLoginByPlatForm());
        post("PLATFORM_FUNC_INIT");
        assertEquals(List.of(PlatformInitResult.SUCCEED.ordinal()), sent("PLATFORM_CALLBACK_INIT"));
        // The third argument, "7", is kept as the temporary server id, which the last assertion
        // checks.
        post("PLATFORM_FUNC_LOGIN", "player1", "", "7");
        assertEquals(LOGGED_IN, sent("PLATFORM_CALLBACK_LOGIN"));
        assertEquals("7", PlatFromDefine.getStrTempServerID());
    }

    @Test
    public void sdkChannelIsHandedToTheChannelLayer() {
        assertTrue(PlatFromDefine.getIsLoginByPlatForm());   // the manifest's android_overseas_en
        post("PLATFORM_FUNC_INIT");
        // On this channel the init reply is awaited for up to 3000 ms rather than read at once,
        // and it is a plain 1 rather than an enum ordinal.
        assertEquals(List.of(1), awaitSent("PLATFORM_CALLBACK_INIT", 3000));
        // Clearing the log means the PlatformLogin entry found next can only come from this login.
        ShadowLog.clear();
        post("PLATFORM_FUNC_LOGIN", "player1", "", "7");
        // the channel layer takes the login (its page comes with the billing SDK)
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "PlatformLogin".equals(l.msg)));
        assertNull("the channel's login page answers, not the handler", sent("PLATFORM_CALLBACK_LOGIN"));
    }

    @Test
    public void withTheAcceleratorOnTheLoginWaitsForIt() throws IOException {
        // The official channel keeps the login with the handler, so the accelerator flag is the
        // only thing that changes the path.
        setMeta("SNAIL_CHANNEL_NAME", "official");
        // config.ini [Base] DalvoLinSDKIsOpend=true on the disk; the next run reads it
        Path ini = Paths.get(SDCardScanner.getDiskDir() + "config.ini");
        // The running activity has already read the old flag, so start() builds a new one that
        // reads the edited file.
        Files.writeString(ini, Files.readString(ini).replace("DalvoLinSDKIsOpend=false", "DalvoLinSDKIsOpend=true"));
        ActivityController<GL2JNIActivity> next = start();
        assertTrue(PlatFromDefine.is_dalvoLinSDKIsOpend());

        // The second argument is the game server IP, which the proxy must hold before the login
        // reply (checked below).
        post("PLATFORM_FUNC_LOGIN", "player1", "10.0.0.7", "7");
        assertTrue(ShadowVPNJni.isProxyRunning());
        // The reply is awaited for up to 10 s because the login waits for the accelerator proxy
        // first.
        assertEquals(LOGGED_IN, awaitSent("PLATFORM_CALLBACK_LOGIN", 10_000));
        assertEquals("10.0.0.7", ShadowVPNJni.gameServerIp());   // told before the login went on

        // Pausing clears the proxy's front game uid to -1, and resuming sets it back to this
        // process's uid.
        next.pause();
        assertEquals(-1, ShadowVPNJni.frontGameUid());
        next.resume();
        assertEquals(Process.myUid(), ShadowVPNJni.frontGameUid());
        next.pause().stop();
        // Stopping the activity shuts the proxy down; this is awaited because it does not happen
        // at once.
        assertTrue(await(() -> !ShadowVPNJni.isProxyRunning(), 3000));
    }
}
