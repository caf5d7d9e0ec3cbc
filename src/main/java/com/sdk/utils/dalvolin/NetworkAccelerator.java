/*
 * Wraps the GameMaster library. The constructor initializes it and records whether that worked.
 * start launches acceleration and a background thread that polls node detection. When polling
 * ends, enterGame passes the stored server IP to GameMaster and notifies the listener. The
 * context, channel, last server IP and most recently built instance are kept in static fields, so
 * the polling thread acts on the latest instance. Callers construct first, then call start, then
 * report background and foreground changes, and call stop at the end.
 */
package com.sdk.utils.dalvolin;

import android.content.Context;
import android.util.Log;

import com.dalvolin.gamemaster.GameMaster;

/**
 * 速宝加速处理类，负责初始化，启动，进入游戏，游戏暂停，游戏退出等接口 使用方法:
 * 首先创建实例进行初始化,接着进入游戏前调用start()，游戏退出到后台时调用gameBackground(), 进入前台时调用gameForeground()
 *
 * 加速启动结束后通过NetworkAcceleratorListener回调
 */
public class NetworkAccelerator {
    private static final String _AppGuid = "E539E707-B459-47E6-B193-6D03C97FA3BE";
    /**
     * Serves both as the seconds value passed to GameMaster after start and as the number of
     * polling rounds.
     */
    private static final int _connectTimeOut = 8;
    private static final String _HookLibs = "libfmodex.so,libfmodevent.so,libext2_uuid.so,libgotye.so,libgotyeapi.so,libfm_main.so";

    private static final String _TAG = NetworkAccelerator.class.getSimpleName();
    private static Context _context;

    private static NetworkAccelerator _networkAccelerator;
    private static String _channel = "";
    private static String _serverIp = "127.0.0.1";
    private NetworkAcceleratorListener _listener;
    private boolean _initSucceed = false;

    public NetworkAccelerator(Context context, NetworkAcceleratorListener listener,
                              String channel) {
        _context = context;
        _channel = channel;
        _listener = listener;

        int err_code = GameMaster.init(context, 0, _AppGuid, channel,
                _HookLibs);

        Log.d(_TAG, "======== GameMaster init result: " + err_code);
        // -3 means the call was not made on the main thread, -2 means the required custom
        // permission is missing, and -1 is a general failure; any other code is logged as success.
        if (err_code == -3) {
            Log.d(_TAG, "======== 未在进程主线程（UI线程）里调用本函数 ");

        } else if (err_code == -2) {
            Log.d(_TAG, "======== 权限不够，需要在AndroidManifest.xml文件中加入速宝自定义权限");
        } else if (err_code == -1) {
            Log.d(_TAG, "======== 初始化失败 ");
        } else {
            Log.d(_TAG, "======== 初始化成功 ");
        }
        // Stored statically so the polling thread's enterGame call reaches the most recently built
        // instance.
        _networkAccelerator = this;

        // Only negative codes count as failure, so zero and positive codes let start proceed.
        if (err_code < 0) {
            _initSucceed = false;
        } else {
            _initSucceed = true;
        }
    }

    /**
     * 调用此函数，加速启动,加速启动后台线程，但此时并未实际启用
     *
     * @param serverIp 游戏服务器IP
     * @return 加速是否启动成功
     */
    public boolean start(String serverIp) {
        // After a failed init, no IP is stored, no thread starts and the listener is never called.
        if (_initSucceed == false)
            return false;

        // Saved before the thread starts so that enterGame sends this IP.
        _serverIp = serverIp;

        boolean bRet = GameMaster.start(0);
        //加速启动的时候，设置改函数，控制加速连接的超时时间，单位为秒
        if (bRet == true) {
            // Applied only when GameMaster.start returns true.
            GameMaster.setLong(308, _connectTimeOut);
        } else {
            Log.d(_TAG, "========== GameMaster start failed.");
        }

        // The thread runs even when GameMaster.start failed, so the listener is still notified.
        new Thread(new Runnable() {
            public void run() {
                // With count starting at 8, each failed check sleeps one second and then
                // decrements; the eighth failed check brings count to 0, so the loop makes at most
                // 8 checks, roughly 8 seconds in all.
                int count = _connectTimeOut;
                boolean isNodeDetectSucceed;
                while (true) {
                    isNodeDetectSucceed = GameMaster.isNodeDetectSucceed();
                    if (isNodeDetectSucceed)
                        break;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interruption only prints the stack trace; the countdown continues.
                        e.printStackTrace();
                    }
                    count--;
                    if (count <= 0)
                        break;
                }
                if (isNodeDetectSucceed) {
                    Log.d("GameMaster", "========= GameMaster isNodeDetectSucceed succeed.");
                } else {
                    Log.d("GameMaster", "========= GameMaster isNodeDetectSucceed failed.");
                }
                // Called whether detection succeeded or timed out.
                _networkAccelerator.enterGame();
            }
        }).start();
        // Returns at once, before polling finishes.
        return bRet;
    }

    /**
     * 调用此函数，停止加速
     */
    public boolean stop() {

        Log.d(_TAG, "=======NetworkAccelerator stop");
        return GameMaster.stop();
    }

    /**
     * 调用此函数，通知速宝，游戏转入后台
     */
    public void gameBackground() {
        Log.d(_TAG, "=======NetworkAccelerator gameBackground");
        GameMaster.gameBackground();
    }

    /**
     * 调用此函数，通知速宝，游戏转入前台
     */
    public void gameForeground() {
        Log.d(_TAG, "=======NetworkAccelerator gameForeground");
        GameMaster.gameForeground();
    }

    public void enterGame() {
        Log.d(_TAG, "=======NetworkAccelerator enterGame ip:" + _serverIp);
        // When reached through start, this runs on the polling thread, so the listener is called
        // off the UI thread; _listener must be non-null.
        GameMaster.setGameServerIP(_serverIp);

        _listener.onAccelerateFinished();
    }

    public interface NetworkAcceleratorListener {
        abstract void onAccelerateFinished(); // 加速启动返回，可以进入游戏，
    }

}
