/*
 * Singleton that allows native calls only after a successful Start. Before that, commands are
 * dropped, except the node list, which is held and handed over once Start succeeds. Commands are
 * synchronized on the instance so they cannot interleave with start. The two callback flags are
 * volatile and written without the lock, so isNodeDetectSucceed can read them from any thread.
 */
package com.dalvolin.vpn;

import android.util.Log;

/**
 * 管理加速本地库：启动 VPN（本地代理），开关代理，把游戏和网络的状态交给本地库。
 * 本地库的状态（代理已开 / 已关、节点检测结果）经 JNICallback 回到这里。
 */
public class VPNManager {

    private static final String TAG = "VPNManager";

    private static VPNManager instance;

    /** Start 成功后为 true；此前的命令不交给本地库 */
    private boolean started;
    /** VPN 启动前收到的节点列表，启动后再交给本地库 */
    private String pendingNodeList;

    /**
     * Set only by onProxyStateChange; read and written without the instance lock.
     */
    private volatile boolean proxyRunning;
    /**
     * Counts only together with proxyRunning, as isNodeDetectSucceed combines the two.
     */
    private volatile boolean nodeDetectSucceed;

    private VPNManager() {
    }

    public static synchronized VPNManager getInstance() {
        if (instance == null) {
            instance = new VPNManager();
        }
        return instance;
    }

    /**
     * 启动 VPN（本地代理线程），须先加载本地库
     *
     * @return 启动成功返回 true
     */
    public synchronized boolean start(VPNStartParam param) {
        // After a success, repeated calls return true without calling Start again, so param is
        // then ignored.
        if (started) {
            return true;
        }
        int result = VPNJni.Start(param.appGuid, param.proxyPort, param.httpPort, param.nodelist, param.netState,
                param.imsi, param.logLevel, param.dataPath, param.version, param.channel,
                param.androidVersion, param.supportUdp);
        Log.d(TAG, "start result = " + result);
        // A failure leaves started false, so a later call retries Start and any pending node list
        // is kept for it.
        if (result != 0) {
            return false;
        }
        started = true;
        // Hand over the list saved by sendUpdateNodeList before the start; only the latest
        // survives, because each such call overwrites the previous one.
        if (pendingNodeList != null) {
            VPNJni.UpdateNodeList(pendingNodeList);
            pendingNodeList = null;
        }
        return true;
    }

    public synchronized boolean setSDKMode() {
        // Short-circuits: before start, the native call is skipped and false is returned.
        return started && VPNJni.SetSDKMode() == 0;
    }

    public synchronized void sendSetHookLibs(String hookLibs) {
        if (started) {
            VPNJni.SetHookLibs(hookLibs);
        }
    }

    /**
     * 开启代理；代理开启后本地库会检测加速节点，结果经 {@link #onNodeDetectResult(boolean)} 回来
     */
    public synchronized boolean startProxy(int mode) {
        return started && VPNJni.StartProxy(mode) == 0;
    }

    public synchronized void stopProxy() {
        if (started) {
            VPNJni.StopProxy();
        }
    }

    public synchronized void sendSetSupportUidList(String uidList) {
        if (started) {
            VPNJni.SetSupportUidList(uidList);
        }
    }

    public synchronized void sendSetNetworkState(int connType) {
        if (started) {
            VPNJni.SetNetworkState(connType);
        }
    }

    public synchronized void sendSetFrontGameUid(int uid) {
        if (started) {
            VPNJni.SetFrontGameUid(uid);
        }
    }

    public synchronized void sendStartGameDelayDetect() {
        if (started) {
            VPNJni.StartGameDelayDetect();
        }
    }

    public synchronized void sendStopGameDelayDetect() {
        if (started) {
            VPNJni.StopGameDelayDetect();
        }
    }

    public synchronized void sendSetGameServerIP(String ip) {
        if (started) {
            VPNJni.SetGameServerIP(ip);
        }
    }

    /**
     * 换用新下载的节点列表；VPN 还没启动时先记下，启动后再交给本地库
     */
    public synchronized void sendUpdateNodeList(String nodeList) {
        if (started) {
            VPNJni.UpdateNodeList(nodeList);
        } else {
            // Overwrites any earlier pending list, so only the last list received before start is
            // applied.
            pendingNodeList = nodeList;
        }
    }

    public synchronized void setLong(int key, long value) {
        if (started) {
            VPNJni.SetLong(key, value);
        }
    }

    /**
     * 本次开启代理后，加速节点是否已检测成功（可在任何线程调用）
     */
    public boolean isNodeDetectSucceed() {
        // Example: onProxyStateChange(true) then onNodeDetectResult(true) gives true, and a later
        // onProxyStateChange(false) makes it false again.
        return proxyRunning && nodeDetectSucceed;
    }

    /** 本地库回调：代理已开启 / 已停止 */
    public void onProxyStateChange(boolean running) {
        Log.d(TAG, "proxy " + (running ? "started" : "stopped"));
        proxyRunning = running;
        // Clearing on stop means the next run must report detection again before
        // isNodeDetectSucceed can return true.
        if (!running) {
            nodeDetectSucceed = false;
        }
    }

    /** 本地库回调：加速节点检测的结果 */
    public void onNodeDetectResult(boolean succeed) {
        Log.d(TAG, "node detect " + (succeed ? "succeeded" : "failed"));
        nodeDetectSucceed = succeed;
    }
}
