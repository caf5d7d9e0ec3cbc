package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.define.GameLoginType;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformInitResult;
import com.sdk.define.PlatformLoginResult;

import org.junit.Test;

import java.util.List;

/** Platform init and login: at once on the official channel, through the channel layer otherwise. */
public class PlatformJobTest extends GameStart {
    @Test
    public void officialChannelAnswersAtOnce() {
        setMeta("SNAIL_CHANNEL_NAME", "official");
        assertFalse(PlatFromDefine.getIsLoginByPlatForm());
        post("PLATFORM_FUNC_INIT");
        assertEquals(List.of(PlatformInitResult.SUCCEED.ordinal()), sent("PLATFORM_CALLBACK_INIT"));
        post("PLATFORM_FUNC_LOGIN", "player1", "", "7");
        assertEquals(List.of(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal(), "player1", "", "",
                GameLoginType.LOGIN_BY_PASSWORD.ordinal()), sent("PLATFORM_CALLBACK_LOGIN"));
        assertEquals("7", PlatFromDefine.getStrTempServerID());
    }

    @Test
    public void sdkChannelIsHandedToTheChannelLayer() {
        assertTrue(PlatFromDefine.getIsLoginByPlatForm());   // the manifest's android_overseas_en
        post("PLATFORM_FUNC_INIT");
        assertEquals(List.of(1), awaitSent("PLATFORM_CALLBACK_INIT", 3000));
        post("PLATFORM_FUNC_LOGIN", "player1", "", "7");
        assertEquals("7", PlatFromDefine.getStrTempServerID());
        assertNull("the channel's login page answers, not the handler", sent("PLATFORM_CALLBACK_LOGIN"));
    }
}
