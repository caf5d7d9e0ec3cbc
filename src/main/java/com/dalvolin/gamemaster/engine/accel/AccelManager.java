/*
 * Tracks whether the VPN-backed acceleration is on, how long it has been on, a network delay
 * figure and a running total of shortened time, and passes these to registered observers. A single
 * instance is made through newInstance. switchAccel drives VPNManager and the AccelTime stopwatch,
 * while onNetDelayChange and onGameConnected are fed by callers and notify observers directly.
 * Connection repair reports go through ConnectionRepairEventProcessor, which posts numbered events
 * to the RepairTimer handler; the handler turns them into start, success or fail strings for
 * observers and clears pending messages once a repair ends. The shortened-time total is read from
 * Config at construction and written back on each increase.
 */
package com.dalvolin.gamemaster.engine.accel;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.EventObservable;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.engine.util.ThreadUtils;
import com.dalvolin.gamemaster.engine.util.WeakReferenceHandler;
import com.dalvolin.gamemaster.statistics.UserActionId;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.vpn.VPNManager;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccelManager extends EventObservable<AccelManager.Observer> {

    /**
     * Immutable value describing one repair report; count is compared against 0 to start a repair
     * and against 5 to give up.
     */
    public static class ConnectionRepairParams {

        /**
         * 修复的TAG
         */
        public final int uid;
        public final int taskId;

        /** 修复的次数 */
        public final int count;

        /** 此次修复是否成功 */
        public final boolean success;

        public ConnectionRepairParams(int uid, int taskId, int count, boolean success) {
            this.uid = uid;
            this.taskId = taskId;
            this.count = count;
            this.success = success;
        }
    }

    /**
     * onAccelSwitch is delivered through MainHandler, onNetDelayChange and onGameConnection on the
     * thread that called into the manager, and the string form of onConnectionRepaire from
     * RepairTimer's handleMessage.
     */
    public interface Observer {

        void onAccelSwitch(boolean on);

        @Deprecated
        void onConnectionRepaire(ConnectionRepairParams params);

        /**
         * 连接修复
         *
         * @param state 修复状态
         */
        void onConnectionRepaire(String state);

        void onNetDelayChange(long netDelay);

        /**
         * 游戏连接时调用
         * @param gameConnected     游戏连接时的延迟值
         * @param shortenTime       此次连接时，已经缩短的悟空时间
         * @param shortenTimeTotal  到目前为止，总共缩短的悟空时间
         * */
        void onGameConnection(long gameConnected, long shortenTime, long shortenTimeTotal);
    }

    private static final String Tag = "AccelManager";

    private static final int REPAIR_EVENT_START = 1;

    private static final int REPAIR_EVENT_SUCCESS = 2;

    private static final int REPAIR_EVENT_FAIL = 3;

    private static final int REPAIR_EVENT_TIMEOUT = 4;

    /**
     * Measured in seconds; postRepairEvent multiplies it by 1000, so the timeout fires 45000 ms
     * after a repair starts.
     */
    private static final int REPAIR_TIMEOUT = 45;

    private final Context context;

    private static AccelManager instance;

    /**
     * Stays -2 until the first onNetDelayChange call that reports a different value.
     */
    private long currentNetDelay = -2;

    /**
     * Set before the VPN calls in switchAccel so that a second caller with the same target sees no
     * change; it is put back to false if starting fails.
     */
    private final AtomicBoolean accelStared = new AtomicBoolean();

    /**
     * -1 means no percentage is shown; otherwise it holds a value from 60 to 75 set by
     * randomAccelAffect.
     */
    private int randomAccelAffect = -1;
    private int accelAffectBase = 60;

    /**
     * Created lazily on the first randomAccelAffect call.
     */
    private Random accelRandom = null;

    /** 此次悟空加速时间的计时器 */
    private final AccelTime accelTime = new AccelTime();

    /** 总共缩短的悟空时间 */
    private long shortenTimeTotal;

    private final ConnectionRepairEventProcessor connectionRepairEventProcessor = new ConnectionRepairEventProcessor();
    /**
     * Created in the constructor, so postRepairEvent's null check only matters if it is cleared
     * elsewhere.
     */
    private RepairTimer repairTimer;

    /**
     * Stopwatch that adds up every started interval; repeated start or stop calls are ignored. For
     * example, a start at 1000 ms, a stop at 4000 ms, a restart at 10000 ms and a get at 12000 ms
     * return 3000 + 2000 = 5000.
     */
    private static class AccelTime {

        private boolean started;
        private long startTime;
        private long amountTime;

        public synchronized void start() {
            if (!started) {
                started = true;
                startTime = now();
            }
        }

        public synchronized void stop() {
            if (started) {
                started = false;
                amountTime += now() - startTime;
            }
        }

        public synchronized long get() {
            if (started) {
                return now() - startTime + amountTime;
            }
            return amountTime;
        }

        private static long now() {
            // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured
            // intervals.
            return SystemClock.elapsedRealtime();
        }
    }

    private static class RepairTimer extends WeakReferenceHandler<AccelManager> {
        final private String STATE_START = "start";
        final private String STATE_SUCCESS = "success";
        final private String STATE_FAIL = "fail";

        public RepairTimer(AccelManager owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(AccelManager accelManager, Message msg) {
            switch (msg.what) {
                case REPAIR_EVENT_START:
                    accelManager.raiseConnectionRepairEvent(STATE_START);
                    break;
                case REPAIR_EVENT_SUCCESS:
                    accelManager.raiseConnectionRepairEvent(STATE_SUCCESS);
                    // Clearing every queued message here also drops the pending timeout, so a
                    // finished repair is not later reported as failed.
                    removeCallbacksAndMessages(null);
                    break;
                case REPAIR_EVENT_FAIL:
                case REPAIR_EVENT_TIMEOUT:
                    accelManager.raiseConnectionRepairEvent(STATE_FAIL);
                    removeCallbacksAndMessages(null);
                    // Clears the tracked uid and task so the next report is not ignored as
                    // belonging to another repair.
                    accelManager.connectionRepairEventProcessor.reset();
                    break;
                default:
                    break;
            }
        }
    }

    private static class ConnectionRepairEventProcessor {

        /**
         * A negative uid means no repair is being tracked; a report whose uid or task differs from
         * a tracked pair is ignored.
         */
        private int currentUid = -1;
        private int currentTaskId = -1;
        /**
         * Never reset in the shown code, so it counts successful repairs for the whole life of the
         * manager.
         */
        private int connectionRepairSucceedCount = 0;

        void reset() {
            currentUid = -1;
            currentTaskId = -1;
        }

        void execute(AccelManager accelManager, ConnectionRepairParams params) {
            // A count of 0 marks a new repair: a start event is posted at once and a timeout
            // queued. A report is ignored while another uid and task pair is being tracked.
            if (params.count == 0) {
                accelManager.postRepairEvent(REPAIR_EVENT_START, 0);
                accelManager.postRepairEvent(REPAIR_EVENT_TIMEOUT, REPAIR_TIMEOUT);
            }

            // 这两个属性有一个被置成了-1就不在修复了
            if (currentUid < 0) {
                // 说明本次没有修复 或 之前的修复已经重置了
            } else if (params.uid != currentUid || params.taskId != currentTaskId) {
                // 要修复的不是这个了
                return;
            }

            // 这次修复成功或者失败了
            if (params.success || params.count >= 5) {
                // Success, or a fifth failed attempt, ends the repair. For example, uid 7 and task
                // 3 reporting count 5 without success posts a fail event and frees the tracker.
                currentTaskId = -1;
                currentUid = -1;
                if (params.success) {
                    accelManager.postRepairEvent(REPAIR_EVENT_SUCCESS, 0);
                    connectionRepairSucceedCount ++;
                } else {
                    accelManager.postRepairEvent(REPAIR_EVENT_FAIL, 0);
                }
                return;
            }

            // Any unfinished report starts or keeps tracking this uid and task.
            currentUid = params.uid;
            currentTaskId = params.taskId;
        }

    }


    private AccelManager(Context context) {
        this.context = context;
        this.shortenTimeTotal = Config.getInstance().getShortenTimeTotal();
        this.repairTimer = new RepairTimer(this);
    }

    /**
     * 判断VPN是否已经开启
     *
     * @return 返回true，VPN已经开启。否则返回false
     */
    public boolean isAccelStarted() {
        return accelStared.get();
    }

    /**
     * 开启或者关闭VPN
     *
     * @param on 是否打开
     */
    public boolean switchAccel(boolean on) {
        // The swap succeeds only when the state actually flips; asking for the current state
        // returns true without touching the VPN or observers.
        if (!accelStared.compareAndSet(!on, on)) {
            // 加速状态没有改变
            return true;
        }
        VPNManager vpnManager = VPNManager.getInstance();
        if (on) {
            // Either failed VPN step rolls the flag back and returns false without notifying
            // observers or starting the timer.
            if (!vpnManager.setSDKMode()) {
                accelStared.set(false);
                return false;
            }
            if (!vpnManager.startProxy(0)) {
                accelStared.set(false);
                return false;
            }
            // 启动成功，记录启动行为
            UserActionManager.getInstance().addAction(UserActionId.START);
            accelTime.start();
        } else {
            vpnManager.stopProxy();
            // 关闭成功，记录关闭行为
            UserActionManager.getInstance().addAction(UserActionId.STOP);
            accelTime.stop();
        }
        // The observer list is copied before posting, so the loop on the main thread works on a
        // fixed list.
        final List<Observer> allObservers = cloneAllObservers();
        if (allObservers == null) {
            return true;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : allObservers) {
                    observer.onAccelSwitch(on);
                }
            }
        });
        return true;
    }

    /**
     * 获取单例
     *
     * @param context Context对象
     * @return 返回AccelManager对象
     */
    public synchronized static AccelManager newInstance(Context context) {
        // Any thread may fetch an existing instance; only the first creation must happen on the UI
        // thread.
        AccelManager inst = instance;
        if (inst != null) {
            // 已经被创建好
            return inst;
        }
        // 其它线程，不允许调用本方法
        if (!ThreadUtils.isInAndroidUIThread()) {
            throw new RuntimeException("AccelManager.newInstance() must be called in main thread");
        }
        // 在主线程，执行创建
        instance = inst = new AccelManager(context);
        return inst;
    }

    /**
     * 获取当前的网络延迟
     *
     * @return 网络延迟，单位毫秒
     */
    public long getNetDelay() {
        return currentNetDelay;
    }

    /**
     * 获取此次悟空使用的时间
     * @return  悟空时间，单位：毫秒
     * */
    public long getAccelTimeThisTime() {
        return this.accelTime.get();
    }

    /**
     * 获取总共缩短的悟空时间
     * @return 悟空时间，单位：毫秒
     * */
    public long getShortenTimeTotal() {
        return shortenTimeTotal;
    }

    public String getAccelPercentage() {
        // For example, -1 gives "---" and 67 gives "67%".
        return randomAccelAffect >= accelAffectBase ? randomAccelAffect + "%" : "---";
    }

    /**
     * 根据参数，设置加速比例（随机，或者取消随机）
     * @param cancelRandomAccel 取消随机
     * */
    public void randomAccelAffect(boolean cancelRandomAccel) {
        if (accelRandom == null) {
            accelRandom = new Random();
        }
        // nextInt(16) yields 0 to 15, so an active value lies between 60 and 75.
        randomAccelAffect = cancelRandomAccel ? -1 : accelAffectBase + accelRandom.nextInt(16);
    }

    public int getConnectionRepairCountThisTime() {
        return connectionRepairEventProcessor.connectionRepairSucceedCount;
    }

    /**
     * 监听服务器网络延迟的变化
     *
     * @param newValue 网络延迟, 单位毫秒
     */
    public void onNetDelayChange(long newValue) {
        // The delay is scaled only while acceleration is off; while it is on, the raw value is
        // stored.
        if (!accelStared.get()) {
            // 此处动态修改，只有在悟空被关闭的情况下才需要做
            newValue = adjustNetDelay(newValue);
        }
        // Observers hear only about changes, and the comparison uses the scaled value.
        if (currentNetDelay != newValue) {
            currentNetDelay = newValue;
            List<Observer> allObservers = cloneAllObservers();
            if (allObservers == null) {
                return;
            }
            for (Observer observer : allObservers) {
                observer.onNetDelayChange(newValue);
            }
        }
    }

    /** 动态修改延迟值 */
    private static long adjustNetDelay(long delay) {
        // For example, 40 becomes 100, 80 becomes 160, 150 becomes 270, 300 becomes 480 and 600
        // becomes 840.
        if (delay < 50) {
            return delay * 25L / 10;
        } else if (delay < 100) {
            return delay * 2;
        } else if (delay < 200) {
            return delay * 18L / 10;
        } else if (delay < 500) {
            return delay * 16L / 10;
        }
        return delay * 14L / 10;
    }

    /**
     * 游戏连接时调用
     * 根据游戏的延迟计算缩短的悟空时间，并与总的时间相加。
     * */
    public void onGameConnected(int gameDelay) {
        int shortenTime = calcShortenTime(context, gameDelay);
        // A zero result, such as an unknown connection type or a delay larger than the random
        // amount, adds nothing and notifies no one.
        if (shortenTime <= 0) {
            return;
        }
        // The new total is persisted right away so that the next construction starts from it.
        shortenTimeTotal += shortenTime;
        Config.getInstance().setShortenTime(shortenTimeTotal);

        List<Observer> allObservers = cloneAllObservers();
        if (allObservers == null) {
            return;
        }
        for (Observer observer : allObservers) {
            observer.onGameConnection(gameDelay, shortenTime, shortenTimeTotal);
        }
    }

    /**
     * 根据网络延迟，计算缩短的悟空的时间
     *
     * @param context    上下文Context
     * @param netSpeedMs 服务器延迟时间，单位：毫秒
     * @return 缩短的游戏时间
     */
    private static int calcShortenTime(Context context, int netSpeedMs) {
        int connectionType = NetManager.getInstance().getCurrentConnectionType(context);
        // 按NetManager给出的连接类型取不同的随机区间
        int time;
        // Wi-Fi and 4G give 200 to 599 and 2G and 3G give 1200 to 1799. Any other type gives
        // 0, so nothing is added.
        switch (connectionType) {
            case NetManager.TYPE_WIFI:
                time = (int) (Math.random() * 400) + 200;
                break;
            case NetManager.TYPE_2G:
            case NetManager.TYPE_3G:
                time = (int) (Math.random() * 600) + 1200;
                break;
            case NetManager.TYPE_4G:
                time = (int) (Math.random() * 400) + 200;
                break;
            default:
                time = 0;
                break;
        }
        // For example, a Wi-Fi draw of 350 with a delay of 120 gives 230, and a delay of 700 gives
        // 0.
        return Math.max(time - netSpeedMs, 0);
    }

    public void onConnectionRepaire(ConnectionRepairParams params) {
        Log.d(Tag, "AccelManager - Repair count: " + params.count + " success: " + params.success);
        connectionRepairEventProcessor.execute(this, params);
    }

    private void postRepairEvent(final int what, long delay) {
        if (this.repairTimer == null){
            return;
        } else if(delay > 0){
            // Delays are given in seconds and converted to the milliseconds the handler expects.
            this.repairTimer.sendEmptyMessageDelayed(what, delay * 1000);
        } else {
            this.repairTimer.sendEmptyMessage(what);
        }
    }

    private void raiseConnectionRepairEvent(String state){
        final List<Observer> allObservers = cloneAllObservers();
        if (allObservers == null) {
            return;
        }
        for (Observer observer : allObservers) {
            observer.onConnectionRepaire(state);
        }
    }
}
