/*
 * Builds one process-wide engine facade that wires the accelerator, network monitor and VPN layers
 * together and relays their events. newInstance creates the single instance. initialise must then
 * run once on the UI thread: it sets up helpers and managers, registers user-action statistics,
 * loads the native library, starts the VPN with a parameter bundle, and registers one
 * EventObserver with the task, network and accelerator managers. The public query and switch
 * methods forward to the AccelManager. EventObserver turns network, airplane-mode, foreground,
 * delay, switch and repair events into VPN commands, randomAccelAffect calls and MessageQueue
 * messages.
 */
package com.dalvolin.gamemaster.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.dalvolin.gamemaster.GameMaster;
import com.dalvolin.gamemaster.engine.accel.AccelManager;
import com.dalvolin.gamemaster.engine.accel.AccelNodeList;
import com.dalvolin.gamemaster.engine.jni.JNICallback;
import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.InfoUtils;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.engine.util.MessageQueue;
import com.dalvolin.gamemaster.engine.util.TaskManager;
import com.dalvolin.gamemaster.engine.util.ThreadUtils;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.gamemaster.statistics.UserActionSerializer;
import com.dalvolin.vpn.VPNJni;
import com.dalvolin.vpn.VPNManager;
import com.dalvolin.vpn.VPNStartParam;

/**
 * 这是一个辅助类，用于封装底层引擎。<br/>
 * 使用本类，用于组合实例化 VPNManager / AccelManager / NetManager / UserActionManager。
 */
public class EngineWrapper {

    private static final String TAG = "EngineWrapper";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_RUNNING = 2;
    /**
     * Shared instance, set by the first newInstance call and never replaced afterwards.
     */
    private static EngineWrapper instance;

    private final Context mContext;
    private final ApplicationInfo mAppInfo;
    private String mNativePath;
    private final String mGuid;
    private final String mDistributeChannel;

    private AccelManager mAccelManager;
    private NetManager mNetManager;
    private VPNManager mVPNManager;

    private EngineWrapper(Context context, String nativePath, String gameGuid, String distributeChannel) {
        mContext = context.getApplicationContext();
        mAppInfo = mContext.getApplicationInfo();
        mNativePath = nativePath;

        mGuid = gameGuid;
        mDistributeChannel = distributeChannel;
    }

    /**
     * The arguments only take effect on the first call; later calls return the existing instance
     * and ignore them. The outer check skips locking once the instance exists, and the inner check
     * stops two racing threads from each building one.
     */
    public static EngineWrapper newInstance(Context context, String nativePath, String gameGuid, String distributeChannel) {
        // 双重校验锁实例初始化代码
        if (instance == null) {
            synchronized (EngineWrapper.class) {
                if (instance == null) {
                    instance = new EngineWrapper(context, nativePath, gameGuid, distributeChannel);
                }
            }
        }

        return instance;
    }

    public String getGameGuid() {
        return mGuid;
    }

    public String getDistributeChannel() {
        return mDistributeChannel;
    }

    /**
     * Get the uid of this application.
     *
     * @return the uid, or 0 if the application info is not available.
     */
    public int getUIDSelf() {
        return mAppInfo == null ? 0 : mAppInfo.uid;
    }

    /**
     * Ask for accelerator to start
     *
     * @return true if command sent, false otherwise.
     */
    public boolean startAccelerator() {
        // Precondition for this and the other accelerator forwarders: initialise must have run, or
        // mAccelManager is still null and the call throws NullPointerException.
        return mAccelManager.switchAccel(true);
    }

    /**
     * Ask for accelerator to stop
     *
     * @return true if command sent, false otherwise.
     */
    public boolean stopAccelerator() {
        return mAccelManager.switchAccel(false);
    }

    /**
     * Retrieve current network delay value of Game Server.
     *
     * @return the network delay value.
     */
    public long getNetworkDelay() {
        return mAccelManager.getNetDelay();
    }

    /**
     * Get the value indicates whether accelerator is running or not.
     *
     * @return 1 for "accelerator running", 0 for not running.
     */
    public long getAccelerateStatus() {
        return mAccelManager.isAccelStarted() ? 1 : 0;
    }

    /**
     * Initialise the engine
     *
     * @return true for success, false otherwise.
     */
    public boolean initialise(String appGuid) {

        if (!ThreadUtils.isInAndroidUIThread()) {
            throw new RuntimeException("EngineWrapper.init must be called in main thread");
        }
        // mAccelManager also serves as the already-initialised flag. It is assigned before initVPN
        // runs, so even after a call that returned false, any later call throws here.
        if (mAccelManager != null) {
            throw new RuntimeException("EngineWrapper.init already invoked");
        }

        // Helpers are initialised before the managers. The managers are created before initVPN
        // because it passes mAccelManager to the JNI callback and reads mNetManager for the
        // connection type.
        MainHandler.init(mContext);
        FileUtils.init(mContext);
        NetManager.init(mContext);
        mAccelManager = AccelManager.newInstance(mContext);
        mNetManager = NetManager.getInstance();
        mVPNManager = VPNManager.getInstance();

        initUserActionManager();

        // On this early return, TaskManager is not initialised and no observer is registered.
        if (!initVPN(appGuid)) {
            Log.e(TAG, "VpnManager start failed");
            return false;
        }

        TaskManager.init();

        {
            // A single observer serves all three sources, so every event is handled by the same
            // inner-class methods, which reach the outer managers.
            EventObserver eventObserver = new EventObserver();
            TaskManager.instance.registerObserver(eventObserver);
            mNetManager.registerObserver(eventObserver);
            mAccelManager.registerObserver(eventObserver);
        }

        return true;
    }

    private void initUserActionManager() {
        UserActionManager.createInstance(mGuid, InfoUtils.DeviceId.get(mContext), InfoUtils.getVersionName(mContext),
                mDistributeChannel, Config.getInstance().getStatsUrl(), new UserActionSerializer());
    }

    /**
     * Loads the native library from mNativePath and installs the callback before the VPN starts,
     * so native events are routed to mAccelManager through JNICallback.
     */
    private boolean initVPN(String appGuid) {
        // load so
        VPNJni.loadLibrary(mNativePath);
        VPNJni.SetCallback(new JNICallback(mAccelManager));

        // start vpn
        final AccelNodeList accelNodeList = new AccelNodeList();
        // A remote node-list download is only posted when AccelNodeList asks for it. The start
        // parameter reads the list's content right after this, without waiting here.
        if (AccelNodeList.needCheckNewVersion()) {
            accelNodeList.postRequestDownloadFromRemote();
        }

        VPNStartParam param = createVPNStartParam(mContext, accelNodeList, appGuid);

        if (!mVPNManager.start(param)) {
            return false;
        }
        // The uid list and network state are sent only after start succeeds. With autostart equal
        // to 0 the method then returns true without switching. Any other value makes the result
        // depend on switchAccel(true), so a refused switch makes initialise fail.
        mVPNManager.sendSetSupportUidList(buildSupportUidList());
        mVPNManager.sendSetNetworkState(mNetManager.getCurrentConnectionType(mContext));

        // 若配置了自动启动，则 VPN 启动后立即开启加速
        return Config.getInstance().getAutostart() == 0L || mAccelManager.switchAccel(true);
    }

    /**
     * Yields one entry of the form uid:package:1:0 with a trailing comma. For example, uid 10123
     * and package a.b give "10123:a.b:1:0,".
     */
    private String buildSupportUidList() {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        return new StringBuilder(128)
                .append(appInfo.uid).append(':')
                .append(appInfo.packageName).append(":1:0,")
                .toString();
    }

    /**
     * Ports, log level and version are fixed literals. The IMSI field is filled with the device id
     * from InfoUtils, and the data path comes from FileUtils, which initialise has already set up.
     */
    private VPNStartParam createVPNStartParam(Context context, AccelNodeList accelNodeList, String appGuid) {
        VPNStartParam param = new VPNStartParam(appGuid);
        param.setProxyPort(18800);
        param.setHttpPort(18900);
        param.setNodelist(accelNodeList.toStringForJNI());
        param.setNetState(mNetManager.getCurrentConnectionType(context));
        param.setImsi(InfoUtils.DeviceId.get(context));
        param.setLogLevel(1);
        param.setDataPath(FileUtils.getDataDirectoryAbsolutePath());
        param.setVersion("1.2.7");
        param.setChannel(getDistributeChannel());
        param.setAndroidVersion(Build.VERSION.SDK_INT);
        param.setSupportUdp(GameMaster.isModeUDPSupported());
        return param;
    }

    /**
     * Get the acceleration percentage value.
     *
     * @return the result value, as a string.
     */
    public String getAccelPercentage() {
        return mAccelManager.getAccelPercentage();
    }

    /**
     * 获取本次连续的连接修复次数
     *
     * @return 修复次数。
     */
    public long getConnectionRepairCountThisTime() {
        return mAccelManager.getConnectionRepairCountThisTime();
    }

    /**
     * 调用底层模块时的回调接口
     */
    private class EventObserver implements
            NetManager.Observer,
            AccelManager.Observer,
            TaskManager.Observer {

        @Override
        public void onConnectivityChange(int conn_type) {
            VPNManager.getInstance().sendSetNetworkState(conn_type);

            // Connection types -1 and 2 turn the random effect on. Any other type first refreshes
            // the node list if needed and then turns the effect off. In both cases the VPN learns
            // the new state before this branch runs, and a network-change message is queued last.
            if (conn_type == -1 || conn_type == 2) {
                mAccelManager.randomAccelAffect(true);
            } else {
                if (AccelNodeList.needCheckNewVersion()) {
                    final AccelNodeList accelNodeList = new AccelNodeList();
                    accelNodeList.postRequestDownloadFromRemote();
                }
                mAccelManager.randomAccelAffect(false);
            }
            MessageQueue.add(MessageQueue.createNetworkChangeMessage(conn_type));
        }

        @Override
        public void onAirplaneModeChange(boolean airplane_mode) {
            // Any airplane-mode change, on or off, turns the effect on.
            mAccelManager.randomAccelAffect(true);
        }

        @Override
        public void onGameForeground(boolean isForeground) {
            // In the foreground, the front uid is set before delay detection starts. In the
            // background, detection stops first and the uid is then cleared to -1.
            if (isForeground) {
                mVPNManager.sendSetFrontGameUid(mAppInfo.uid);
                mVPNManager.sendStartGameDelayDetect();
            } else {
                mVPNManager.sendStopGameDelayDetect();
                mVPNManager.sendSetFrontGameUid(-1);
            }
        }

        @Override
        public void onNetDelayChange(long delay) {
            MessageQueue.add(MessageQueue.createNetdelayMessage(delay));
        }

        @Override
        public void onGameConnection(long host, long port, long age) {
        }

        @Override
        public void onAccelSwitch(boolean is_start) {
            // The effect is the inverse of the switch: stopping turns it on and starting turns it
            // off.
            mAccelManager.randomAccelAffect(!is_start);
        }

        /**
         * This overload does nothing; only the string-state overload below acts on repairs.
         */
        @Deprecated
        @Override
        public void onConnectionRepaire(AccelManager.ConnectionRepairParams params) {
        }

        @Override
        public void onConnectionRepaire(String state) {
            Log.d(TAG, "onConnectionRepaire, state = " + state);
            // Only "start" and "success" change the effect. Any other state, including null, is
            // just logged and still queued as a repair message.
            if ("start".equals(state)) {// 开始修复连接
                mAccelManager.randomAccelAffect(true);
            } else if ("success".equals(state)) {// 修复连接成功
                mAccelManager.randomAccelAffect(false);
            }
            MessageQueue.add(MessageQueue.createRepairMessage(state));
        }
    }
}
