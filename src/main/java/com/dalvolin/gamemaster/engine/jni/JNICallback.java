/*
 * Forwards native-side events without changing them. Proxy state and node detection results go to
 * the VPNManager singleton; delay, game connection and repair progress go to the AccelManager
 * given at construction.
 */
package com.dalvolin.gamemaster.engine.jni;

import com.dalvolin.gamemaster.engine.accel.AccelManager;
import com.dalvolin.vpn.VPNManager;

/**
 * 加速本地库回调 Java 的入口（由 VPNJni.SetCallback 交给本地库，本地库在它自己的线程上调用）
 */
public class JNICallback {

    private final AccelManager accelManager;

    public JNICallback(AccelManager accelManager) {
        this.accelManager = accelManager;
    }

    /** 代理已开启（true）或已停止（false） */
    public void onProxyStateChange(boolean running) {
        VPNManager.getInstance().onProxyStateChange(running);
    }

    /** 加速节点检测的结果 */
    public void onNodeDetectResult(boolean succeed) {
        VPNManager.getInstance().onNodeDetectResult(succeed);
    }

    /** 游戏服务器的网络延迟，单位毫秒 */
    public void onNetDelayChange(long delay) {
        accelManager.onNetDelayChange(delay);
    }

    /** 游戏连上服务器，gameDelay 为此时的延迟（毫秒） */
    public void onGameConnected(int gameDelay) {
        accelManager.onGameConnected(gameDelay);
    }

    /** 连接修复的进展：第 count 次修复，success 表示此次修复成功 */
    public void onConnectionRepair(int uid, int taskId, int count, boolean success) {
        // The four values are packed into a ConnectionRepairParams before they reach
        // onConnectionRepaire.
        accelManager.onConnectionRepaire(new AccelManager.ConnectionRepairParams(uid, taskId, count, success));
    }
}
