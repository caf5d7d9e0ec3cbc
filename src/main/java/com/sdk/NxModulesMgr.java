/*
 * Creates the SDK modules once, at game start. Each module is built only for the side effects of
 * its constructor, and the new object is not kept.
 */
package com.sdk;

import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.sdk.handle.NxCollectHandler;
import com.sdk.handle.NxFacebook;
import com.sdk.handle.NxGameSystem;
import com.sdk.handle.NxGoogleHandler;
import com.sdk.handle.NxPlatform;
import com.sdk.handle.NxPushSystem;
import com.sdk.handle.NxTwitter;
import com.sdk.handle.NxVoiceService;

/**
 * 模块管理：游戏启动时创建各个模块。每个模块在构造时向 JNISupport 注册它处理的引擎消息，
 * 所以只应创建一次。调用前须已执行 PlatFromDefine.setmGameActivity（PlatFromDefine.Init 由 SnailApp 执行）。
 */
public class NxModulesMgr {

    public static void Init() {
        Log.i(PlatFromDefine.TAG, "NxModulesMgr: Init");
        // The references are not stored, so a module stays reachable only through whatever its own
        // constructor set up.
        new NxPlatform();
        new NxGameSystem();
        new NxCollectHandler();
        new NxFacebook();
        new NxTwitter();
        new NxGoogleHandler();
        new NxPushSystem();
        new NxVoiceService();
    }
}
