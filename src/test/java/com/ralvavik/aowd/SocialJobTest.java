package com.ralvavik.aowd;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Facebook, Twitter, VK, Kakao and Google messages handed through the channel layer. */
public class SocialJobTest extends GameStart {
    @Test
    public void socialMessagesAnswerThroughTheChannelLayer() {
        post("PLATFORM_FUNC_FACEBOOK_SHARE", "Title", "Content", "", "http://127.0.0.1:18090/game");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_FACEBOOK_SHARE", 3000));
        post("PLATFORM_FUNC_FACEBOOK_INVITE", "Title", "Content");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_FACEBOOK_INVITE", 3000));
        post("PLATFORM_FUNC_FACEBOOK_PRAISE", "http://127.0.0.1:18090/game");
        post("PLATFORM_FUNC_TWITTER_SHARE", "Game", "Title", "Content", "");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_TWITTER_SHARE", 3000));
        post("PLATFORM_FUNC_VK_SHARE", "Title", "Content", "", "http://127.0.0.1:18090/game");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_VK_SHARE", 3000));
        post("PLATFORM_FUNC_VK_ALL_FRIEND");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_VK_ALL_FRIEND", 3000));
        post("PLATFORM_FUNC_KAKAO_INVITABLE_FRIEND");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_KAKAO_INVITABLE_FRIEND", 3000));
        post("PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT");
        post("PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT", "achievement1");
    }
}
