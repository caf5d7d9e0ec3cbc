package com.snail.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.snail.SnailApp;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.snail.statistic.listeners.PermissionListener;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用信息工具 of the older SDK. The values that the newer helpers
 * (com.snail.mobilesdk.helper.AppInfo and DeviceInfo, CommonUtil, GameScene) hold are read from
 * them, so both versions report the same device; the rest is read here from the SnailApp context.
 */
public class SnailUtil {

	private static int batteryLevel;
	private static float batteryTemp;

	/**
	 * Receives the result of clearBackgroundProcess: status 0 = done, -1 = no permission;
	 * releaseMemory in MB.
	 */
	public interface ClearProcessCallbackListener {
		void onFinish(int status, int releaseMemory);
	}

	private static Context context() {
		return SnailApp.getContext();
	}

	public static String getAppPackage() {
		return AppInfo.getAppPackage();
	}

	public static String getAppVersion() {
		return AppInfo.getAppVersion();
	}

	public static int getResId(String name, String type) {
		return AppInfo.getResId(name, type);
	}

	public static String getDeviceID() {
		return DeviceInfo.getDeviceID();
	}

	/** 设备标识, the same id as getDeviceID */
	public static String getIMEICode() {
		return DeviceInfo.getDeviceID();
	}

	public static String getMacAddress() {
		return DeviceInfo.getMacAddress();
	}

	public static String getProviderName() {
		return DeviceInfo.getProviderName();
	}

	/** 设备名, brand and model */
	public static String getDeviceName() {
		return DeviceInfo.getDeviceName();
	}

	/** 系统版本, e.g. "Android 14" */
	public static String getOSVersion() {
		return DeviceInfo.getOSVersion();
	}

	public static int getNumCores() {
		return DeviceInfo.getCpuCores();
	}

	/** 当前场景ID, the one the engine last set (NxGameSystem → GameScene) */
	public static String getSceneID() {
		return GameScene.getSceneId();
	}

	public static boolean checkPermissionGranted(String permission) {
		return CommonUtil.checkPermissionGranted(permission);
	}

	/** 外部存储是否可用 */
	public static boolean isMountedSDCard() {
		return com.sdk.utils.DeviceInfo.externalMemoryAvailable();
	}

	/** 外部存储下的目录 (created when missing), without a trailing "/" */
	public static String getDirPath(String dirPath) {
		return HttpUtil.getDirPath(dirPath);
	}

	/** 可用运行内存（字节） */
	public static long getFreeMemorySize() {
		return com.sdk.utils.DeviceInfo.getRAMAvailMemory(context());
	}

	/** 本进程占用内存（KB） */
	public static int getRunningAppProcessInfo() {
		ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
		android.os.Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
		return infos != null && infos.length > 0 ? infos[0].getTotalPss() : 0;
	}

	/**
	 * 存储总大小（MB）: memType 0 = internal storage (the data partition), otherwise external
	 * storage; 0 when that storage cannot be read.
	 */
	public static long getAllMemorySize(int memType) {
		try {
			File dir = memType == 0 ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dir.getPath());
			return stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024 / 1024;
		} catch (Exception e) {
			LogUtil.e("SnailUtil", "getAllMemorySize " + e.getMessage());
			return 0;
		}
	}

	/** 存储可用大小（MB）of the storage getAllMemorySize measures; 0 when it cannot be read. */
	public static long getAvailMemorySize(int memType) {
		try {
			File dir = memType == 0 ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
			return new StatFs(dir.getPath()).getAvailableBytes() / 1024 / 1024;
		} catch (Exception e) {
			LogUtil.e("SnailUtil", "getAvailMemorySize " + e.getMessage());
			return 0;
		}
	}

	/** 手机号码, "" when unknown or not permitted */
	public static String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 网络类型: 0 = mobile, 1 = wifi, -1 = none or other */
	public static int getNetWorkType() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		return -1;
	}

	/** 本机IPv4地址, "" when there is none but loopback */
	public static String getIPAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("SnailUtil", "getIPAddress " + e.getMessage());
		}
		return "";
	}

	/** 是否root: an su binary in one of the usual places */
	public static boolean isRoot() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** CPU架构, e.g. "arm64-v8a" */
	public static String getCpuFramework() {
		String[] abis = Build.SUPPORTED_ABIS;
		return abis != null && abis.length > 0 ? abis[0] : "";
	}

	/** 屏幕高度像素 */
	public static int getScreenHeight() {
		DisplayMetrics dm = context().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/** 屏幕宽度像素 */
	public static int getScreenWidth() {
		DisplayMetrics dm = context().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 安装唯一标识: made once and kept in ShareUtil */
	public static String getUUID() {
		String uuid = ShareUtil.read("snail_uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			ShareUtil.save("snail_uuid", uuid);
		}
		return uuid;
	}

	public static void setBatteryLevel(int level) {
		batteryLevel = level;
	}

	public static void setBatteryTemp(float temp) {
		batteryTemp = temp;
	}

	/**
	 * 崩溃标记 on external storage (crash/.sc): "" until writeToSC stores a value.
	 */
	public static String readFromSC() {
		String text = FileUtil.readFromAbsolutePath(getDirPath("crash") + "/.sc");
		return text == null ? "" : text.trim();
	}

	public static void writeToSC(String value) {
		FileUtil.writeText(getDirPath("crash"), ".sc", value);
	}

	/**
	 * 清理后台进程 on a worker thread; the listener hears the result on the UI thread.
	 */
	public static void clearBackgroundProcess(Activity activity, ClearProcessCallbackListener listener) {
		new Thread(new ClearProcessRunnable(activity, listener)).start();
	}

	/**
	 * 申请权限: granted at once when held already; otherwise PermissionActivity asks and reports
	 * the answer through CommonUtil to the listener.
	 */
	public static void requestPermission(final Activity activity, final String permission, final PermissionListener listener) {
		if (checkPermissionGranted(permission)) {
			listener.onGranted(permission);
			return;
		}
		CommonUtil.setPermissionListener(listener);
		PermissionActivity.requestPermission(activity, permission);
	}
}
