/*
 * Posts every social and achievement message once, then looks in the log for the dispatcher's
 * success line for each name. No reply is asserted, because the handlers only pass the messages
 * on. Each name is checked on its own, so a failure names the message that was not run.
 */
package com.ralvavik.aowd;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Facebook, Twitter, VK, Kakao and Google messages: each reaches its handler, which hands it to the
 * channel layer (whose first-commit bodies answer nothing).
 */
public class SocialJobTest extends GameStart {
    /**
     * Exact equality with the dispatcher's success text: a message that threw or logged anything
     * else counts as not handled.
     */
    private static boolean handled(String name) {
        String done = "dispatchMessageEvent: msgName=" + name + ",Message run success.";
        return ShadowLog.getLogs().stream().anyMatch(l -> done.equals(l.msg));
    }

    @Test
    public void socialMessagesReachTheChannelLayer() {
        post("PLATFORM_FUNC_FACEBOOK_SHARE", "Title", "Content", "", "http://127.0.0.1:18090/game");
        post("PLATFORM_FUNC_FACEBOOK_INVITE", "Title", "Content");
        post("PLATFORM_FUNC_FACEBOOK_PRAISE", "http://127.0.0.1:18090/game");
        post("PLATFORM_FUNC_TWITTER_SHARE", "Game", "Title", "Content", "");
        post("PLATFORM_FUNC_VK_SHARE", "Title", "Content", "", "http://127.0.0.1:18090/game");
        post("PLATFORM_FUNC_VK_ALL_FRIEND");
        post("PLATFORM_FUNC_VK_INVITE", "1,2", "Join me");
        post("PLATFORM_FUNC_KAKAO_INVITABLE_FRIEND");
        // Int arguments are mixed with strings here; post hands them to the handler in this order
        // and with these types.
        post("PLATFORM_FUNC_KAKAO_INVITE", "p1", "Join me", 0, 20, 1);
        post("PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT");
        post("PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT", "achievement1");
        for (String name : new String[] {"PLATFORM_FUNC_FACEBOOK_SHARE", "PLATFORM_FUNC_FACEBOOK_INVITE",
                "PLATFORM_FUNC_FACEBOOK_PRAISE", "PLATFORM_FUNC_TWITTER_SHARE", "PLATFORM_FUNC_VK_SHARE",
                "PLATFORM_FUNC_VK_ALL_FRIEND", "PLATFORM_FUNC_VK_INVITE", "PLATFORM_FUNC_KAKAO_INVITABLE_FRIEND",
                "PLATFORM_FUNC_KAKAO_INVITE", "PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT",
                "PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT"}) {
            // The name is the assertion message, so a failure names the message that missed.
            assertTrue(name, handled(name));
        }
    }
}
