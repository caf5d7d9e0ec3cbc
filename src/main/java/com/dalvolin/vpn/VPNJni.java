/*
 * Declares the static Java entry points of the native acceleration library and loads that library,
 * either from a given directory or from the app's library path. The library must be loaded before
 * any native method is called, or the call fails with UnsatisfiedLinkError.
 */
package com.dalvolin.vpn;

import com.dalvolin.gamemaster.engine.jni.JNICallback;

import java.io.File;

/**
 * 加速本地库的 Java 接口。本地库的事件通过 {@link JNICallback} 回到 Java。
 * 返回 int 的方法：0 表示成功，其它值表示失败。
 */
public class VPNJni {

    /** 本地库名：lib{@value}.so */
    public static final String LIBRARY = "gamemaster";

    private VPNJni() {
    }

    /**
     * 加载本地库：nativePath 目录下有 lib{@value #LIBRARY}.so 时从那里加载，否则按库名从应用的库目录加载
     */
    public static void loadLibrary(String nativePath) {
        // A null nativePath skips the file check; a path such as "/data/x" is checked for
        // /data/x/libgamemaster.so.
        File lib = nativePath == null ? null : new File(nativePath, "lib" + LIBRARY + ".so");
        if (lib != null && lib.isFile()) {
            // System.load requires an absolute path, which is why getAbsolutePath is used here.
            System.load(lib.getAbsolutePath());
        } else {
            // Also used when the file exists but is not a regular file.
            System.loadLibrary(LIBRARY);
        }
    }

    /** 设置本地事件的回调对象 */
    public static native void SetCallback(JNICallback callback);

    /** 启动 VPN（本地代理线程） */
    public static native int Start(String appGuid, int proxyPort, int httpPort, String nodeList, int netState,
                                   String imsi, int logLevel, String dataPath, String version, String channel,
                                   int androidVersion, boolean supportUdp);

    /** 切换到 SDK 模式（进程内代理，挂钩本进程的库） */
    public static native int SetSDKMode();

    /** 设置 SDK 模式下要挂钩的库，逗号分隔 */
    public static native void SetHookLibs(String hookLibs);

    /** 开始代理（开启加速） */
    public static native int StartProxy(int mode);

    /** 停止代理（关闭加速） */
    public static native void StopProxy();

    /** 需要加速的应用：每项 "uid:包名:1:0,"  */
    public static native void SetSupportUidList(String uidList);

    public static native void SetNetworkState(int connType);

    /** 前台游戏的 uid，-1 表示没有 */
    public static native void SetFrontGameUid(int uid);

    public static native void StartGameDelayDetect();

    public static native void StopGameDelayDetect();

    public static native void SetGameServerIP(String ip);

    /** 换用新的加速节点列表 */
    public static native void UpdateNodeList(String nodeList);

    /** 设置一个数值参数（例如 308：加速连接的超时时间，单位秒） */
    public static native void SetLong(int key, long value);
}
