package com.snail.mobilesdk.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.util.BatteryUtil;

import java.io.File;
import java.net.NetworkInterface;

/**
 * What the SDK reports about the device. The total and available "memory" sizes are those of
 * the internal storage (the data partition), in bytes; getFreeMemorySize is the free RAM.
 */
public class DeviceInfo {

    /** getNetworkType's answer for Wi-Fi (and wired) networks; mobile ones are "2G".."5G" or "MOBILE". */
    public static final String NETWORK_WIFI = "WIFI";

    private static Context context() {
        return MobileSDK.getContext();
    }

    public static long getTotalMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableMemorySize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Free RAM in bytes. */
    public static long getFreeMemorySize() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /** The device's id for this app (Settings.Secure.ANDROID_ID), "" if there is none. */
    public static String getDeviceID() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** "WIFI", "2G", "3G", "4G", "5G" or "MOBILE", or "" when there is no connection. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /** Brand and model, e.g. "samsung SM-G973F". */
    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /** e.g. "Android 14". */
    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** The mobile network operator's name, "" when there is none. */
    public static String getProviderName() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The Wi-Fi interface's hardware address ("aa:bb:.."), "" when it cannot be read. */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Battery percent, from the battery broadcast or, before it arrives, from BatteryManager; -1
     * when neither knows it.
     */
    public static int getBatteryLevel() {
        int level = BatteryUtil.getBatteryLevel();
        if (level < 0) {
            BatteryManager bm = (BatteryManager) context().getSystemService(Context.BATTERY_SERVICE);
            level = bm == null ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return level >= 0 && level <= 100 ? level : -1;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The main instruction set, e.g. "arm64-v8a". */
    public static String getCpuFramework() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** Whether an su binary is on the device. */
    public static boolean isRoot() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Screen width in pixels (current orientation). */
    public static int getScreenWidth() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Screen height in pixels (current orientation). */
    public static int getScreenHeight() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
