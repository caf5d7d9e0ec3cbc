/*
 * Holds process-wide SDK state in static fields and sets it up through initialize. initialize
 * records the launch flag, creates a new lifecycle id, loads translation text from assets and
 * registers battery receivers. On Android 8.0 and later it also creates a default notification
 * channel, then runs the asset-copy check. The copy check reaches the context through getContext,
 * so initialize must store it first; cleanContext clears it. Battery broadcasts flow from
 * BatteryBroadcastReceiver into BatteryUtil and, for ACTION_BATTERY_CHANGED, into the optional
 * chargingListener.
 */
package com.snail.mobilesdk.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.NetworkLoggingInterceptor;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.BatteryUtil;
import com.snail.mobilesdk.core.util.ChargingStateListener;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MobileSDK {
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static OkHttpClient okHttpClient;
    /**
     * Only stored by setCallListener and handed back by getCallListener in this class; null until
     * a listener is set.
     */
    private static OnMemoryCallbacks callListener;

    /**
     * Becomes true only inside handleResCopyLogic, when the app's lastUpdateTime changed and at
     * least one listed resource was copied; a fresh install leaves it false.
     */
    private static boolean isUpgradeInstall = false;
    private static final String TAG = "MobileSDK";
    /**
     * Called from BatteryBroadcastReceiver on each ACTION_BATTERY_CHANGED with 1 for charging or
     * full and 0 otherwise; power connect and disconnect broadcasts never reach it.
     */
    public static ChargingStateListener chargingListener = null;
    public static boolean isOversea = false;//是否海外版本，默认false=国内

    /**
     * 外部调用的初始化方法
     */
    public static void initialize(Context context) {
        // Stored before anything else because handleResCopyLogic, called at the end of this
        // method, reads the context through getContext.
        sContext = context;
        // The stored flag is true only on the run that first writes the key; every later run finds
        // the key and overwrites it with false.
        if (ShareUtil.contains("is_first_launch")) {
            LogUtil.i(TAG, "is not first launch");
            ShareUtil.save("is_first_launch", false);
        } else {
            LogUtil.i(TAG, "is first launch");
            ShareUtil.save("is_first_launch", true);
        }
        // A new id on every initialize call: the UUID's 36 characters minus its four dashes leave
        // 32 hex characters.
        CommonUtil.lifeCycleId = UUID.randomUUID().toString().replace("-", "");
        CommonUtil.translationJson = FileUtil.readFromAssets("translation.json");

        // 注册广播接收者，用于检测电池状态的变化
        context.registerReceiver(new BatteryBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Each action gets its own receiver instance with a one-action filter; onReceive tells
        // them apart by the intent action.
        context.registerReceiver(new BatteryBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        context.registerReceiver(new BatteryBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        // Notification channels exist only from Android 8.0, so older versions skip this; the
        // channel id and its visible name are both "default".
        if (AndroidVersion.hasOreo()) {
            NotificationChannel channel = new NotificationChannel(
                    "default",
                    "default",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        handleResCopyLogic();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void cleanContext() {
        sContext = null;
    }

    /**
     * Built on the first call and reused by every later call; each request gets 20-second connect,
     * read and write timeouts and passes through NetworkLoggingInterceptor.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new NetworkLoggingInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    public interface OnMemoryCallbacks {
        void componentCallbacks(int level);
    }

    public static void setCallListener(OnMemoryCallbacks listener) {
        callListener = listener;
        LogUtil.d(TAG, "setCallListener  Listener == " + listener);
    }

    public static OnMemoryCallbacks getCallListener() {
        return callListener;
    }

    public static boolean isUpgradeInstall() {
        return isUpgradeInstall;
    }

    /**
     * Detects an app update by rotating two stored timestamps, and on an update copies the assets
     * named in ResFileList.dat into the external files directory.
     */
    private static void handleResCopyLogic() {
        try {
            String installTime1 = ShareUtil.read("install_time1", null);
            String installTime2 = ShareUtil.read("install_time2", null);
            // Either key missing means the timestamps were never seeded: both get firstInstallTime
            // and the method returns, so the first run copies nothing.
            if (installTime1 == null || installTime2 == null) {
                LogUtil.d(TAG, "first run after app was installed");
                PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                String time = String.valueOf(info.firstInstallTime);
                LogUtil.d(TAG, "install time is " + time);
                ShareUtil.save("install_time1", time);
                ShareUtil.save("install_time2", time);
                return;
            }
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String lastUpdateTime = String.valueOf(info.lastUpdateTime);
            LogUtil.d(TAG, "last update time  " + lastUpdateTime);
            // 记录新的install_time1，lastUpdateTime
            ShareUtil.save("install_time1", installTime2);
            ShareUtil.save("install_time2", lastUpdateTime);
            if (!installTime2.equals(lastUpdateTime)) {
                // 当lastUpdateTime发生变化时，才需要拷贝资源
                List<String> resourceList = new ArrayList<>();
                // 添加第一个拷贝的资源，这个资源文件记录了哪些资源需要拷贝
                resourceList.add("ResFileList.dat");

                // The manifest must be copied first since its lines are read from the copied file;
                // false means it is not among the top-level assets or could not be copied, so
                // nothing else is attempted.
                if (!copyResource(resourceList)) {
                    LogUtil.d(TAG, "没有发现资源需要拷贝");
                    return;
                }
                File externalFile = getContext().getExternalFilesDir(null);
                if (externalFile == null) {
                    return;
                }
                BufferedReader bf = null;
                try {
                    // 清空list，准备读取
                    resourceList.clear();
                    // After the clear, only the names read from the manifest are in the list: one
                    // name per line, trimmed, empty lines skipped.
                    FileReader reader = new FileReader(externalFile.getPath() + "/ResFileList.dat");
                    bf = new BufferedReader(reader);
                    String str;
                    // 按行读取字符串
                    while ((str = bf.readLine()) != null) {
                        if (!TextUtils.isEmpty(str)) {
                            resourceList.add(str.trim());
                        }
                    }
                    // 开始连同读取到的文件名进行拷贝
                    if (copyResource(resourceList)) {
                        isUpgradeInstall = true;
                    }
                } finally {
                    if (bf != null) {
                        bf.close();
                    }
                }
            }
        } catch (Exception e) {
            // A failed package lookup or file read only prints the trace; initialize carries on.
            e.printStackTrace();
        }
    }

    /**
     * 拷贝
     *
     * @param resourceList 目标文件名
     * @return 结果
     */
    private static boolean copyResource(List<String> resourceList) {
        // Starts false and turns true as soon as any one file is copied, so a partial copy still
        // counts as success.
        boolean result = false;
        File externalFile = getContext().getExternalFilesDir(null);
        if (externalFile == null) {
            LogUtil.d(TAG, "目标目录不存在，资源拷贝失败");
            return false;
        }
        if (resourceList == null || resourceList.isEmpty()) {
            LogUtil.d(TAG, "resource list is empty. abort operation.");
            return false;
        }
        LogUtil.d(TAG, "resource list is " + resourceList);
        AssetManager assetManager = getContext().getAssets();
        try {
            // Lists only the top level of assets, so a list entry holding a sub-path never
            // matches, and names absent from assets are skipped without notice.
            String[] fileList = assetManager.list("");
            if (fileList == null || fileList.length <= 0) {
                return false;
            }
            for (String fileName : fileList) {
                if (resourceList.contains(fileName)) {
                    InputStream is = null;
                    BufferedInputStream bis = null;
                    FileOutputStream os = null;
                    BufferedOutputStream bos = null;
                    try {
                        is = assetManager.open(fileName, AssetManager.ACCESS_BUFFER);
                        bis = new BufferedInputStream(is);
                        // Writes over any existing file of the same name in the external files
                        // directory.
                        os = new FileOutputStream(externalFile.getPath() + "/" + fileName);
                        bos = new BufferedOutputStream(os);
                        byte[] buffer = new byte[1024];
                        int byteCount;
                        // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                        while ((byteCount = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, byteCount);
                            bos.flush();
                        }
                        LogUtil.d(TAG, "copy " + fileName + " success");
                        result = true;
                        bis.close();
                        bos.close();
                    } finally {
                        if (bis != null) {
                            bis.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }

                    }
                }
            }
            return result;
        } catch (Exception e) {
            // Any exception returns false, even if earlier files in the loop were already copied.
            LogUtil.e("TAG", e.getMessage(), e);
        }
        return false;
    }


    /**
     * 这里是电池广播接收者，检测电池状态
     * 这里监听了几个广播事件：
     * 1、电池状态发生变化
     * 2、充电设备接入
     * 3、充电设备断开
     */
    static class BatteryBroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles all three registered actions: a full battery update stores level, temperature
         * and charging state, while connect and disconnect only set the charging flag.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检测电池状态的变化（电池状态发生变化、充电设备接入、充电设备断开）
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 100);
                int scale = intent.getIntExtra("scale", 100);
                int temperature = intent.getIntExtra("temperature", 0);
                // Integer percentage of level over scale: level 45 and scale 50 give 100*45/50 =
                // 90. Missing extras default to 100/100, giving 100.
                int batteryLevel = 100 * level / scale;
                // The temperature extra is in tenths of a degree Celsius: 325 becomes 32.5.
                float batteryTemp = temperature / 10f;
                LogUtil.d(TAG, "battery level is " + batteryLevel);
                LogUtil.d(TAG, "battery temp is " + batteryTemp + "℃");
                // A percentage outside 0 to 100 is not stored, so BatteryUtil keeps its previous
                // level; the temperature is stored in every case.
                if (batteryLevel >= 0 && batteryLevel <= 100) {
                    // 设置电池百分比
                    BatteryUtil.setBatteryLevel(batteryLevel);
                }
                BatteryUtil.setBatteryTemp(batteryTemp);
                // 判断电池是在充电还是放电，取不到状态时为-1
                int status = intent.getIntExtra("status", -1);
                // A full battery counts as charging, so a plugged-in full device reports 1. A
                // missing status (-1) counts as not charging.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                BatteryUtil.setCharging(isCharging);
                LogUtil.d(TAG, "is charging " + isCharging);
                if (MobileSDK.chargingListener != null) {
                    LogUtil.d(TAG, "========== chargingListener " + isCharging);
                    MobileSDK.chargingListener.onChargingStateChanged(isCharging?1:0);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                // 判断充电设备是否接入
                LogUtil.d(TAG, "ACTION_POWER_CONNECTED");
                // Only BatteryUtil is updated here; chargingListener is not called for connect or
                // disconnect.
                BatteryUtil.setCharging(true);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                // 判断充电设备是否已断开
                LogUtil.d(TAG, "ACTION_POWER_DISCONNECTED");
                BatteryUtil.setCharging(false);
            }
        }
    }
}
