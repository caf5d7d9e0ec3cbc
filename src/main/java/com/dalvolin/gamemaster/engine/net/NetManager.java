/*
 * Tracks network connectivity for the engine. init creates one instance on the application context
 * and registers a broadcast receiver for connectivity and airplane-mode changes. Each connectivity
 * broadcast recomputes the connection type, which also refreshes the static status snapshot, and
 * notifies observers only when the type differs from the last one seen. Airplane-mode broadcasts
 * are forwarded every time. getInstance throws until init has run, and observers are notified from
 * a copy of the list.
 */
package com.dalvolin.gamemaster.engine.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalvolin.gamemaster.engine.util.EventObservable;

import java.util.List;

/**
 * 网络状态：当前连接类型，连接或飞行模式变化时通知观察者（在主线程上）。
 * 连接类型：-1 无网络，1 Wi-Fi（或有线），2 2G，3 3G，4 4G 及以上。
 */
public class NetManager extends EventObservable<NetManager.Observer> {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    public interface Observer {
        void onConnectivityChange(int connType);

        void onAirplaneModeChange(boolean airplaneMode);
    }

    /**
     * 某一时刻的网络状态
     */
    public static class Status {
        public final boolean isConnected;
        public final boolean isMobile;
        public final boolean isWiFi;

        Status(boolean isConnected, boolean isMobile, boolean isWiFi) {
            this.isConnected = isConnected;
            this.isMobile = isMobile;
            this.isWiFi = isWiFi;
        }
    }

    private static NetManager instance;
    /**
     * The snapshot is replaced as a whole, never changed in place, and is volatile, so any thread
     * reads one consistent set of the three flags.
     */
    private static volatile Status status = new Status(false, false, false);

    private final Context context;
    /**
     * The type at the last notification, starting with the type at construction. After
     * construction it is read and written only in onConnectivity.
     */
    private int lastConnType;

    private NetManager(Context context) {
        this.context = context;
        // Computing the start type here also sets the status snapshot, and the first change is
        // measured against this value.
        this.lastConnType = getCurrentConnectionType(context);
    }

    public static synchronized void init(Context context) {
        if (instance != null) {
            return;
        }
        // Keeps the application context when there is one and the given context otherwise. The
        // receiver is registered on this context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = new NetManager(app);
        instance.registerReceiver();
    }

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must invoke NetManager.init() before.");
        }
        return instance;
    }

    /**
     * 可在任何线程调用：最近一次得到的网络状态
     */
    public static Status getStatusThreadSafed() {
        return status;
    }

    /**
     * 取当前连接类型，同时更新 {@link #getStatusThreadSafed()} 的状态
     */
    @SuppressWarnings("deprecation")
    public int getCurrentConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as TYPE_NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int type;
        if (info == null || !info.isConnected()) {
            type = TYPE_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = mobileType(info.getSubtype());
        } else {
            // Any other connected network type, Ethernet included, counts as Wi-Fi.
            type = TYPE_WIFI;
        }
        // The flags follow from the type: type 3 gives connected, mobile, not Wi-Fi; type 1 gives
        // connected, not mobile, Wi-Fi; type -1 gives all false.
        status = new Status(type != TYPE_NONE, type >= TYPE_2G, type == TYPE_WIFI);
        return type;
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_4G;
            // Subtypes not listed, such as UMTS, HSPA or unknown, count as 3G.
            default:
                return TYPE_3G;
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                    // A broadcast without the state extra counts as airplane mode off.
                    onAirplaneMode(intent.getBooleanExtra("state", false));
                } else {
                    onConnectivity();
                }
            }
        };
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED. Older versions use
        // the two-argument call, which has no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void onConnectivity() {
        int type = getCurrentConnectionType(context);
        // Repeated broadcasts with an unchanged type, for example Wi-Fi to Wi-Fi, stop here.
        if (type == lastConnType) {
            return;
        }
        lastConnType = type;
        List<Observer> allObservers = cloneAllObservers();
        // Null means no observer is registered.
        if (allObservers == null) {
            return;
        }
        for (Observer observer : allObservers) {
            observer.onConnectivityChange(type);
        }
    }

    private void onAirplaneMode(boolean airplaneMode) {
        List<Observer> allObservers = cloneAllObservers();
        if (allObservers == null) {
            return;
        }
        for (Observer observer : allObservers) {
            observer.onAirplaneModeChange(airplaneMode);
        }
    }
}
