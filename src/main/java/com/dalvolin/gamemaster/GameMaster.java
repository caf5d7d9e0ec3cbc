/*
 * Static entry point of the acceleration SDK. init checks the calling thread and the manifest
 * permissions, then creates and initialises a single EngineWrapper under the class lock and keeps
 * it in sEngine. The other calls, except isModeUDPSupported, first read sEngine through the
 * synchronized engine(); while it is null they do nothing or return false, so init must succeed
 * before start, stop or the foreground switches take effect. After storing the engine, init hands
 * the hook libraries to VPNManager, registers a NetManager observer and marks the game as
 * foreground.
 */
package com.dalvolin.gamemaster;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dalvolin.gamemaster.engine.EngineWrapper;
import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.TaskManager;
import com.dalvolin.gamemaster.engine.util.ThreadUtils;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.vpn.VPNManager;

import java.util.Arrays;
import java.util.List;

/**
 * 加速 SDK 的入口（全部是静态方法）：初始化引擎（EngineWrapper），开关加速，游戏前后台切换。
 * 除 init 外，初始化成功之前调用的方法什么也不做（返回 false）。
 */
public class GameMaster {

    private static final String TAG = "GameMaster";

    /** 初始化成功 */
    public static final int RESULT_OK = 0;
    /** 已经初始化过 */
    public static final int RESULT_ALREADY = 1;
    /** 初始化失败 */
    public static final int ERROR_FAILED = -1;
    /** AndroidManifest.xml 缺少加速需要的权限 */
    public static final int ERROR_PERMISSION = -2;
    /** 没有在主线程（UI 线程）调用 */
    public static final int ERROR_NOT_MAIN_THREAD = -3;

    /** init 的 mode 标志：加速 UDP */
    public static final int MODE_UDP = 1;

    /**
     * Each of these must appear in the manifest's requested permissions; whether it is granted at
     * runtime is not checked.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };

    /**
     * Holds init's mode flags. It is reset to 0 whenever initialisation fails, so
     * isModeUDPSupported reports false unless an init succeeded.
     */
    private static int sMode;
    /**
     * Non-null only after a successful init. It is written inside the GameMaster.class lock and
     * read through the synchronized engine(), which uses the same monitor, so other threads see
     * the stored value.
     */
    private static EngineWrapper sEngine;

    private GameMaster() {
    }

    /**
     * 初始化加速引擎，须在主线程调用
     *
     * @param mode     模式标志（{@link #MODE_UDP}）
     * @param appGuid  游戏在加速服务中的 GUID
     * @param channel  发行渠道
     * @param hookLibs 要挂钩的本进程库，逗号分隔
     * @return 0 成功，1 已经初始化过，-1 失败，-2 权限不够，-3 不在主线程
     */
    public static int init(Context context, int mode, String appGuid, String channel, String hookLibs) {
        // Both checks run before the lock, in this order. A call off the main thread returns -3
        // even when permissions are also missing.
        if (!ThreadUtils.isInAndroidUIThread()) {
            return ERROR_NOT_MAIN_THREAD;
        }
        if (!hasRequiredPermissions(context)) {
            return ERROR_PERMISSION;
        }
        // The lock makes a second or concurrent init return RESULT_ALREADY instead of building
        // another engine.
        synchronized (GameMaster.class) {
            if (sEngine != null) {
                return RESULT_ALREADY;
            }
            sMode = mode;
            EngineWrapper engine = EngineWrapper.newInstance(context,
                    context.getApplicationInfo().nativeLibraryDir, appGuid, channel);
            // A false result, a RuntimeException or an UnsatisfiedLinkError (the native library
            // could not be linked) all leave sEngine null, so a later init can try again.
            try {
                if (!engine.initialise(appGuid)) {
                    sMode = 0;
                    return ERROR_FAILED;
                }
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                Log.e(TAG, "init failed", e);
                sMode = 0;
                return ERROR_FAILED;
            }
            // The engine is stored only after initialise succeeded, so other callers never see an
            // engine that failed to start.
            sEngine = engine;
        }
        // These steps run outside the lock and only once the engine exists. NetManager.getInstance
        // throws unless NetManager.init ran earlier.
        VPNManager.getInstance().sendSetHookLibs(hookLibs);
        // 连上 Wi-Fi 时立即尝试上报统计
        NetManager.getInstance().registerObserver(new NetManager.Observer() {
            @Override
            public void onConnectivityChange(int connType) {
                if (connType == NetManager.TYPE_WIFI) {
                    UserActionManager.getInstance().onWiFiActivated();
                }
            }

            @Override
            public void onAirplaneModeChange(boolean airplaneMode) {
            }
        });
        // init 由游戏界面在前台调用
        TaskManager.instance.setGameForeground(true);
        return RESULT_OK;
    }

    private static boolean hasRequiredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none. The empty list then
            // makes containsAll return false.
            List<String> requested = info.requestedPermissions == null
                    ? Arrays.<String>asList() : Arrays.asList(info.requestedPermissions);
            return requested.containsAll(Arrays.asList(REQUIRED_PERMISSIONS));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static synchronized EngineWrapper engine() {
        return sEngine;
    }

    /**
     * 开启加速
     *
     * @param mode 保留，传 0
     * @return 加速已开启返回 true
     */
    public static boolean start(int mode) {
        EngineWrapper engine = engine();
        if (engine == null) {
            return false;
        }
        Log.d(TAG, "start, mode = " + mode);
        return engine.startAccelerator();
    }

    /**
     * 关闭加速，并保存未上报的统计
     */
    public static boolean stop() {
        EngineWrapper engine = engine();
        if (engine == null) {
            return false;
        }
        // Unreported statistics are saved after stopping, even when stopAccelerator returns false.
        boolean result = engine.stopAccelerator();
        UserActionManager.getInstance().postSaveRequest();
        return result;
    }

    /**
     * 设置一个数值参数，例如 308：加速连接的超时时间（秒）
     */
    public static void setLong(int key, int value) {
        if (engine() != null) {
            VPNManager.getInstance().setLong(key, value);
        }
    }

    /**
     * 加速节点是否已检测成功（可在任何线程调用）
     */
    public static boolean isNodeDetectSucceed() {
        // Short-circuits to false before init without calling VPNManager.
        return engine() != null && VPNManager.getInstance().isNodeDetectSucceed();
    }

    public static void setGameServerIP(String ip) {
        // Ignored before init; otherwise the address text goes to VPNManager unchecked.
        if (engine() != null) {
            VPNManager.getInstance().sendSetGameServerIP(ip);
        }
    }

    /** 游戏转入后台 */
    public static void gameBackground() {
        if (engine() != null) {
            TaskManager.instance.setGameForeground(false);
        }
    }

    /** 游戏转入前台 */
    public static void gameForeground() {
        if (engine() != null) {
            TaskManager.instance.setGameForeground(true);
        }
    }

    /**
     * 是否加速 UDP（init 的 mode 含 {@link #MODE_UDP}）
     */
    public static boolean isModeUDPSupported() {
        // Bit test: a mode of 1 or 3 gives true, a mode of 0 or 2 gives false.
        return (sMode & MODE_UDP) != 0;
    }
}
