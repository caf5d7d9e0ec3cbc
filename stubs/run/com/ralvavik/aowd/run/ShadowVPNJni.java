package com.ralvavik.aowd.run;

import com.dalvolin.gamemaster.engine.jni.JNICallback;
import com.dalvolin.vpn.VPNJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the network accelerator's native library (the one VPNJni loads) under Robolectric.
 * It proxies nothing: it keeps the state the Java side hands it, and reports through the
 * JNICallback what the library reports: the proxy started or stopped, and the node detection
 * (it succeeds when the proxy runs and the node list holds a node). Every native call is kept in
 * {@link #calls()} for tests, and {@link #callback()} lets a test play the library's other events.
 * Like the library in a process, its state lives as long as the Java side's (the sandbox): no resetter.
 */
@Implements(VPNJni.class)
public class ShadowVPNJni {

    private static boolean loaded;
    private static JNICallback callback;
    private static boolean started;
    private static boolean sdkMode;
    private static boolean proxyRunning;
    private static String nodeList;
    private static String hookLibs;
    private static int netState;
    private static int frontGameUid = -1;
    private static boolean delayDetect;
    private static boolean refuseProxy;
    private static String gameServerIp;
    private static final Map<Integer, Long> longs = new LinkedHashMap<>();
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void loadLibrary(String nativePath) {
        calls.add("loadLibrary " + nativePath);
        loaded = true;
    }

    @Implementation
    protected static synchronized void SetCallback(JNICallback cb) {
        calls.add("SetCallback");
        callback = cb;
    }

    @Implementation
    protected static synchronized int Start(String appGuid, int proxyPort, int httpPort, String nodes, int state,
                                            String imsi, int logLevel, String dataPath, String version, String channel,
                                            int androidVersion, boolean supportUdp) {
        calls.add("Start " + appGuid + " " + proxyPort + " " + httpPort + " [" + nodes + "] " + state + " "
                + version + " " + channel + " " + androidVersion + " udp=" + supportUdp);
        if (!loaded || callback == null) {
            return -1;
        }
        started = true;
        nodeList = nodes;
        netState = state;
        return 0;
    }

    @Implementation
    protected static synchronized int SetSDKMode() {
        calls.add("SetSDKMode");
        if (!started) {
            return -1;
        }
        sdkMode = true;
        return 0;
    }

    @Implementation
    protected static synchronized void SetHookLibs(String libs) {
        calls.add("SetHookLibs " + libs);
        hookLibs = libs;
    }

    @Implementation
    protected static synchronized int StartProxy(int mode) {
        calls.add("StartProxy " + mode);
        if (!sdkMode || refuseProxy) {
            return -1;
        }
        if (!proxyRunning) {
            proxyRunning = true;
            callback.onProxyStateChange(true);
        }
        detectNodes();
        return 0;
    }

    @Implementation
    protected static synchronized void StopProxy() {
        calls.add("StopProxy");
        if (proxyRunning) {
            proxyRunning = false;
            callback.onProxyStateChange(false);
        }
    }

    @Implementation
    protected static synchronized void SetSupportUidList(String uidList) {
        calls.add("SetSupportUidList " + uidList);
    }

    @Implementation
    protected static synchronized void SetNetworkState(int connType) {
        calls.add("SetNetworkState " + connType);
        netState = connType;
        if (proxyRunning) {
            detectNodes();
        }
    }

    @Implementation
    protected static synchronized void SetFrontGameUid(int uid) {
        calls.add("SetFrontGameUid " + uid);
        frontGameUid = uid;
    }

    @Implementation
    protected static synchronized void StartGameDelayDetect() {
        calls.add("StartGameDelayDetect");
        delayDetect = true;
    }

    @Implementation
    protected static synchronized void StopGameDelayDetect() {
        calls.add("StopGameDelayDetect");
        delayDetect = false;
    }

    @Implementation
    protected static synchronized void SetGameServerIP(String ip) {
        calls.add("SetGameServerIP " + ip);
        gameServerIp = ip;
    }

    @Implementation
    protected static synchronized void UpdateNodeList(String nodes) {
        calls.add("UpdateNodeList [" + nodes + "]");
        nodeList = nodes;
        if (proxyRunning) {
            detectNodes();
        }
    }

    @Implementation
    protected static synchronized void SetLong(int key, long value) {
        calls.add("SetLong " + key + " " + value);
        longs.put(key, value);
    }

    /** Node detection: a node to go through, a network and a running proxy. */
    private static void detectNodes() {
        callback.onNodeDetectResult(nodeList != null && !nodeList.isEmpty() && netState != -1);
    }

    /** The callback the Java side handed over, to play the library's events (delay, repair ...). */
    public static synchronized JNICallback callback() {
        return callback;
    }

    /** Every native call so far, oldest first. */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static synchronized boolean isProxyRunning() {
        return proxyRunning;
    }

    public static synchronized int frontGameUid() {
        return frontGameUid;
    }

    public static synchronized boolean isDelayDetecting() {
        return delayDetect;
    }

    public static synchronized String gameServerIp() {
        return gameServerIp;
    }

    public static synchronized String hookLibs() {
        return hookLibs;
    }

    public static synchronized Long getLong(int key) {
        return longs.get(key);
    }

    /** Makes StartProxy fail (as the library does when it cannot open its proxy), or work again. */
    public static synchronized void refuseProxy(boolean refuse) {
        refuseProxy = refuse;
    }
}
