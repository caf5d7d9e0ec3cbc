/*
 * Passes game lifecycle calls to one shared NetworkAccelerator: Init creates it, Start hands over
 * the server IP, onPause and onResume report background and foreground, and onStop stops
 * acceleration. Every method logs its call. Start, onStop, onPause and onResume do nothing until
 * Init has run, because the accelerator field stays null until then.
 */
package com.sdk.utils.dalvolin;

import android.content.Context;
import android.util.Log;

/**
 * 调用类
 */
public class DalvolinSDKUtil {
    // 声明加速类
    private static NetworkAccelerator _networkAccelerator;

    // 单例
    public static DalvolinSDKUtil getInstance() {
        // The holder class is loaded on the first getInstance call, and class loading guarantees a
        // single instance.
        return DalvolinSDKUtilSelf.INSTANCE;
    }

    private static class DalvolinSDKUtilSelf {
        private static final DalvolinSDKUtil INSTANCE = new DalvolinSDKUtil();
    }

    /**
     * 初始化加速
     *
     * @param application 上下文
     * @param listener    加速启动返回，可以进入游戏回调
     */
    public void Init(Context application, NetworkAccelerator.NetworkAcceleratorListener listener) {
        Log.i("jy_oversea", "Init->Context:" + application);

        Log.i("jy_oversea", "Init->NetworkAcceleratorListener:" + listener);

        // The accelerator is kept in a static field, so each Init call replaces the one from the
        // previous call. The channel argument is fixed here.
        _networkAccelerator = new NetworkAccelerator(application, listener, "Snail");

    }

    /**
     * 启动加速
     *
     * @param serverIp 游戏服务器IP
     */
    public void Start(String serverIp) {
        Log.i("jy_oversea", "Start->serverIp:" + serverIp);

        // Guards against Start being called before Init.
        if (_networkAccelerator == null)
            return;

        _networkAccelerator.start(serverIp);
    }

    /**
     * 停止加速
     */
    public void onStop() {
        Log.i("jy_oversea", "onStop");

        if (_networkAccelerator == null)
            return;

        _networkAccelerator.stop();
    }

    /**
     * OnPause()方法中调用
     */
    public void onPause() {
        Log.i("jy_oversea", "onPause");

        if (_networkAccelerator == null)
            return;

        // Forwards background state only; it does not stop the accelerator.
        _networkAccelerator.gameBackground();
    }

    /**
     * onResume()方法中调用
     */
    public void onResume() {
        Log.i("jy_oversea", "onResume");

        if (_networkAccelerator == null)
            return;

        _networkAccelerator.gameForeground();
    }
}
