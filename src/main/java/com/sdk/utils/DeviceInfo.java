/*
 * Static helpers that report device and app properties: total RAM parsed from /proc/meminfo, free
 * RAM from ActivityManager, storage sizes, screen metrics, brightness and battery, plus
 * identifiers forwarded to SnailUtil and PhoneUtil. Many methods take the activity from
 * PlatFromDefine.getmGameActivity(), so that activity must be set before they run. Battery and
 * brightness are cached in static fields. setBattery and setScreenBrightness write them, and
 * getBattery and getScreenBrightness only return the last stored value. getScreenWidth and
 * getScreenHeight return the longer and shorter display side, so their results do not depend on
 * orientation.
 */
package com.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sdk.define.DeviceNetworkType;
import com.sdk.define.PlatFromDefine;
import com.sdk.receiver.BatteryBroReceiver;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.SnailApp;
import com.snail.util.PhoneUtil;
import com.snail.util.SnailUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 设备信息
 */
public class DeviceInfo {
	private final static Logger LOGGER = LoggerFactory.getLogger(DeviceInfo.class);
    /**
     * Last value passed to setBattery; it stays 0 until the first call.
     */
    private static float battery = 0f;
    public static final int spareScreeenBrightness = 10;

    /**
     * Written only by setScreenBrightness; it stays 0 until a read succeeds and keeps its old
     * value when the setting is missing.
     */
    private static int currScreenBrightness = 0;


    /**
     * 获内存管理对象
     *
     * @return
     */
    public static ActivityManager getActivityManager() {
        // Uses the game activity rather than a passed context, so the activity must already be
        // held by PlatFromDefine.
        return (ActivityManager) PlatFromDefine.getmGameActivity().getSystemService(
                Context.ACTIVITY_SERVICE);
    }

    /**
     * 获取RAM的总空间大小
     *
     * @return
     */
    public static long getRAMTotalMemoryInfo() {
        try {
            // The first line of /proc/meminfo has the form "MemTotal:  3926584 kB". Splitting at
            // ':', trimming and splitting at spaces leaves "3926584" kilobytes, and multiplying by
            // 1024 gives 4020822016 bytes.
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String memInfo = br.readLine();
            if(null != memInfo)
            	LOGGER.debug("ram:"+memInfo);
            
            String[] arrayOfString = memInfo.split(":");
            String[] ramInfo = arrayOfString[1].trim().split(" ");
            br.close();
            //总ram空间
            return Long.valueOf(ramInfo[0]) * 1024;
        }
        catch (IOException exc) {
            // An I/O failure while opening or reading the file is reported as 0 bytes.
            return 0;
        }
    }

    /**
     * 获得当前可以用的RAM的空间大小
     * @return
     */
    public static long getRAMAvailMemory(Context cxt){
        // Unlike getActivityManager, this uses the context passed in; MemoryInfo.availMem is
        // already in bytes.
        ActivityManager am = (ActivityManager) cxt.getSystemService(
                Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获取内存总大小
     * @param memType 内存类型
     * @return 返回字节
     */
    public static long getTotalInternalStorgeSize(int memType) {
        // The SnailUtil value is multiplied by 1024*1024 to give bytes, so 64 becomes 67108864.
        return	Long.valueOf(SnailUtil.getAllMemorySize(memType))*1024*1024;
    }

    /**
     * 获取内存可用内存大小
     * @param memType 内存类型
     * @return 返回字节
     */
    public static long getAvailableInternalStorgeSize(int memType){
        // Same scaling as the total size, so 32 becomes 33554432 bytes.
        return Long.valueOf(SnailUtil.getAvailMemorySize(memType))*1024*1024;
    }

    /**
     * 是否有外置储存设备
     *
     * @return
     */
    public static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount gives false.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 以1024为单位作为换算单位
     *
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        String suffix = "";
        float fSize = size;
        // While the value is still at least 1024 it is divided again, up to GB. For example, 500
        // gives "500.00" with no suffix, 1536 gives "1.50KB", and 3221225472 goes 3145728 KB, then
        // 3072 MB, then "3.00GB". Larger values stay in GB.
        if (size >= 1024) {
            suffix = "KB";
            fSize = size / 1024f;
            if (fSize >= 1024) {
                suffix = "MB";
                fSize /= 1024;
                if (fSize >= 1024) {
                    suffix = "GB";
                    fSize /= 1024;
                }
            }
        }

        // DecimalFormat() takes the default locale, so the decimal separator can be a comma. The
        // pattern always prints two decimals and rounds half-even.
        DecimalFormat df = new DecimalFormat();
        // 后面不足2位的用0补齐
        df.applyPattern("#0.00");
        df.setGroupingSize(3);
        return new StringBuilder().append(df.format(fSize)).append(suffix)
                .toString();
    }

    public static String formatMSize(long size) {
        String suffix = "";
        float fSize = 0f;
        DecimalFormat df = new DecimalFormat();
        // 后面不足2位的用0补齐
        df.applyPattern("#0.00");
        df.setGroupingSize(3);
        return new StringBuilder().append(df.format(fSize)).append(suffix)
                .toString();
    }

    /**
     * 手机IME号
     *
     * @return
     */
    public static String getIME() {
        return SnailUtil.getIMEICode();
    }

    /**
     * 版本号
     *
     * @return
     */
    public static String getVersion() {
        return SnailUtil.getAppVersion();
    }

    /**
     * 手机号码
     *
     * @return
     */
    public static String PhoneNumber() {

        return SnailUtil.getPhoneNumber();
    }

    /**
     * 检查网络类型
     *
     * @param cxt
     * @return
     */
    @SuppressWarnings("static-access")
    public static DeviceNetworkType getNetWorkType(Context cxt) {
        // The SnailUtil code 0 maps to mobile data and 1 to Wi-Fi; every other code maps to no
        // network.
        if (SnailUtil.getNetWorkType()==0)
            return DeviceNetworkType.DeviceNetworkGPRS;
        else if (SnailUtil.getNetWorkType()==1)
            return DeviceNetworkType.DeviceNetworkWifi;
        else {
            return DeviceNetworkType.DeviceNetworkNone;
        }
    }

    public static String getDeviceType() {

        return PhoneUtil.getDeviceType();
    }

    public static String getDeviceVersion() {

        return PhoneUtil.getDeviceVersion();
    }

    public static String getDeviceResolution(int width, int height) {

        StringBuffer str = new StringBuffer();
        // The sides are kept in the given order, so (1920, 1080) gives "1920*1080".
        str.append(width).append("*").append(height);
        return str.toString();
    }

    public static String getPackageName() {

        return SnailUtil.getAppPackage();
    }

    public static String getProviderName() {

        return SnailUtil.getProviderName();
    }

    public static String getMacAddr() {

        return SnailUtil.getMacAddress();
    }

    public static void regBattery(){
        BroadcastReceiver batteryBroadcastReceiver;
        IntentFilter intentFilter;
        // Each call creates a new BatteryBroReceiver and registers it on the SnailApp application
        // context for BATTERY_CHANGED.
        batteryBroadcastReceiver = new BatteryBroReceiver();
        intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        SnailApp.getContext().registerReceiver(batteryBroadcastReceiver, intentFilter);
    }

    public static void setBattery(float s) {
        battery = s;
    }

    public static float getBattery() {
        return battery;
    }

    /**
     * 获取CPU核心数
     *
     * @return
     */
    public static int getCPUCores() {
        return SnailUtil.getNumCores();
    }

    /**
     * 隐藏虚拟导航栏
     */
    @SuppressLint("InlinedApi")
    public static void hideNavbar() {
        // 获得activity占有view的最高一层view
        View decorView = PlatFromDefine.getmGameActivity().getWindow().getDecorView();
        int sysVersion = getSystemVersion();
        // Below API 19 nothing happens, because IMMERSIVE_STICKY is not available there. The flags
        // lay the content out under both bars and hide them, and a swipe shows them only for a
        // moment.
        if (sysVersion >= 19) {
            int uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiFlag);
        }
    }

    /**
     * 获取当前系统版本号
     * @return
     */
    public static int getSystemVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int setScreenBrightness(){
        ContentResolver contentResolver = PlatFromDefine.getmGameActivity().getContentResolver();
        try {
            // Despite its name, this method only reads the system brightness setting and caches
            // it; it never writes it.
            currScreenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            LOGGER.debug(e,"setScreenBrightness error.");
        }

        return currScreenBrightness;
    }

    public static int getScreenBrightness(){
        return currScreenBrightness;
    }

    /**
     * The size comes from the game activity's display in its current rotation, and is 0 when no
     * activity is set. Unlike getScreenWidth, the sides are not sorted.
     */
    public static int getGameScreenWidth() {
        Display dis = getDisplay();
        if (dis != null) {
            return dis.getWidth();
        }
        return 0;
    }

    public static int getGameScreenHeight() {
        Display dis = getDisplay();
        if (dis != null) {
            return dis.getHeight();
        }

        return 0;
    }

    /**
     * 获取某个Activity当前屏幕宽带像素数
     */
    public static int getScreenWidth(Activity act) {
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics can leave out system bars, while getRealMetrics from API 19 on reports the
        // full panel. The larger side is returned, so a 1080x2340 portrait screen gives 2340.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            display.getMetrics(displayMetrics);
        } else {
            display.getRealMetrics(displayMetrics);
        }
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * 获取某个Activity当前屏幕高度像素数
     */
    public static int getScreenHeight(Activity act) {
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT < 19) {
            display.getMetrics(displayMetrics);
        } else {
            display.getRealMetrics(displayMetrics);
        }
        // The smaller side is returned, so the same 1080x2340 screen gives 1080.
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private static Display getDisplay() {
        Activity act = PlatFromDefine.getmGameActivity();
        // Returns null when no game activity is set; the callers turn that into 0.
        if (act != null) {
            Display display = act.getWindowManager().getDefaultDisplay();
            return display;
        }

        return null;
    }

    /**
     * 显示一个简单的系统提示框，点击确认后关闭整个应用程序
     * @param title -- 标题
     * @param msg -- 提示内容
     */
    public static void showSysDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlatFromDefine.getmGameActivity());
        // Because setCancelable(false) is set, back presses and outside touches do not close the
        // dialog. Only the button does, and it finishes the game activity.
        builder.setMessage(msg).setTitle(title)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is looked up at click time, so whichever activity
                        // PlatFromDefine holds then is the one finished.
                        PlatFromDefine.getmGameActivity().finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 判断手机是否全面屏，目前18:9属于全面屏
     * @return
     */
    public static boolean isFullScreen(){
        // The ratio is long side over short side. 2160/1080 = 2.0 gives true, and 1920/1080 ≈ 1.78
        // gives false.
        float screenScale = (float) DeviceInfo.getScreenWidth(PlatFromDefine.getmGameActivity()) / (float) DeviceInfo.getScreenHeight(PlatFromDefine.getmGameActivity());
        if (screenScale >= 1.8f) {
            return true;
        }
        return false;
    }

    /**
     * dp转为px
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 通过类型和名字获取资源Id
     * @param name 资源名，如 R.id.text_view_id 传 text_view_id
     * @param type 资源类型，如 R.id.text_view_id 传 id
     * @return 资源Id
     */
    public static int resIdentifierId(Activity activity, String name, String type) {
        // Looks the resource up in the application's own package; Resources.getIdentifier returns
        // 0 when no resource matches.
        return activity.getResources().getIdentifier(name, type, activity.getApplicationContext().getPackageName());
    }
}
