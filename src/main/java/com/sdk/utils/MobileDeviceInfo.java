/*
 * Static helpers the game calls for device and display facts (memory, storage, network type,
 * screen size and brightness) and a few UI actions (immersive mode, a blocking dialog). Most
 * methods hand off to the SDK's DeviceInfo and AppInfo helpers or to Android services of the
 * activity returned by PlatFromDefine.getmGameActivity(), so they need that activity to be set.
 * The one value shared between methods is currScreenBrightness, written by setScreenBrightness and
 * read by getScreenBrightness.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sdk.define.DeviceNetworkType;
import com.sdk.define.PlatFromDefine;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

// 设备信息
public class MobileDeviceInfo {
	public final static int spareScreeenBrightness = 10;
	private static float battery;
	/**
	 * Cached system brightness: 0 until setScreenBrightness succeeds, and left unchanged when the
	 * setting is missing.
	 */
	private static int currScreenBrightness;

	public static ActivityManager getActivityManager() {
		return (ActivityManager) PlatFromDefine.getmGameActivity().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Reads the first line of /proc/meminfo, e.g. "MemTotal: 3844000 kB", takes the first token
	 * after the colon and multiplies it by 1024 for bytes: 3844000 → 3,936,256,000. An IOException
	 * gives 0.
	 */
	public static long getRAMTotalMemoryInfo() {
		long totalMemorySize = 0;
		String procMemInfoPath = "/proc/meminfo";
		FileReader fr = null;
		try {
			fr = new FileReader(procMemInfoPath);

			BufferedReader br = new BufferedReader(fr, 8192);
			String mems = br.readLine();
			if (mems != null)
				Log.i("jy_oversea", "ram:" + mems);

			String[] array = mems.split(":");
			String ram = array[1].trim();
			String[] vals = ram.split(" ");

			br.close();
			fr = null;

			// Only IOException is caught, so a non-numeric token here passes a
			// NumberFormatException to the caller.
			totalMemorySize = Long.valueOf(vals[0]);

			totalMemorySize = totalMemorySize * 1024;
		} catch (IOException ex) {
			totalMemorySize = 0L;
		} finally {
			fr = null;
		}
		return totalMemorySize;
	}


	/**
	 * Returns availMem in bytes; MemoryWatcher divides it by 1024*1024 before comparing with its
	 * MB threshold.
	 */
	public static long getRAMAvailMemory(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
	
	/**
	 * The index argument does not affect the result.
	 */
	public static long getTotalInternalStorgeSize(int index)
	{
		return DeviceInfo.getTotalMemorySize();
	}
	
	public static long getAvailableInternalStorgeSize(int index)
	{
		return DeviceInfo.getAvailableMemorySize();
	}


	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Divides by 1024 step by step, moving on only while the value is still at least 1024, then
	 * prints two decimals: 500 → "500.00", 1536 → "1.50KB", 5,368,709,120 → "5.00GB".
	 */
	public static String formatSize(long size) {

		String suffix = "";
		float fSize = size;

		if (size >= 1024) {
			suffix = "KB";
			fSize = size / 1024f;

			if (fSize >= 1024) {
				suffix = "MB";
				fSize = fSize / 1024;
			}

			if (fSize >= 1024) {
				suffix = "GB";
				fSize = fSize / 1024;
			}
		}

		java.text.DecimalFormat df = new DecimalFormat("#0.00");
		df.setGroupingSize(3);

		return new StringBuilder(df.format(fSize)).append(suffix).toString();
	}

	public static String formatMSize(long size) {

		String suffix = "";
		float fSize = 0;

		DecimalFormat df = new DecimalFormat("#0.00");
		df.setGroupingSize(3);

		return new StringBuilder(df.format(fSize)).append(suffix).toString();
	}

	public static String getIME() {
		return DeviceInfo.getDeviceID();
	}

	public static String getVersion() {
		return AppInfo.getAppVersion();
	}

	public static String PhoneNumber() {
		return "";
	}

	/**
	 * Any non-empty type other than Wi-Fi is reported as cellular (GPRS), Wi-Fi as Wifi, and an
	 * empty string as None.
	 */
	public static DeviceNetworkType getNetWorkType(Context context) {
		if (!"".equals(DeviceInfo.getNetworkType()) && !DeviceInfo.NETWORK_WIFI.equals(DeviceInfo.getNetworkType())) {
			return DeviceNetworkType.DeviceNetworkGPRS;
		}

		if (DeviceInfo.NETWORK_WIFI.equals(DeviceInfo.getNetworkType())) {
			return DeviceNetworkType.DeviceNetworkWifi;
		}

		return DeviceNetworkType.DeviceNetworkNone;

	}

	public static String getDeviceType() {
		return DeviceInfo.getDeviceName();
	}

	public static String getDeviceVersion() {
		return DeviceInfo.getOSVersion();
	}

	/**
	 * E.g. 1920 and 1080 give "1920*1080".
	 */
	public static String getDeviceResolution(int w, int h) {
		StringBuffer sb = new StringBuffer();
		sb.append(w);
		sb.append("*");
		sb.append(h);
		return sb.toString();
	}

	public static String getPackageName() {
		return AppInfo.getAppPackage();
	}

	public static String getProviderName() {
		return DeviceInfo.getProviderName();
	}

	public static String getMacAddr() {
		return DeviceInfo.getMacAddress();
	}

	public static float getBattery() {
		return DeviceInfo.getBatteryLevel();
	}

	public static int getCPUCores() {
		return DeviceInfo.getCpuCores();
	}



	/**
	 * Sets the immersive-sticky flags only on API 19 and later; on earlier versions the decor view
	 * is left as it is.
	 */
	public static void hideNavbar() {
		Activity a = PlatFromDefine.getmGameActivity();
		View decorView = a.getWindow().getDecorView();
		// 全屏显示，隐藏状态栏和导航栏，拉出后会显示
		int uiOptions = 0;
		if (getSystemVersion() >= Build.VERSION_CODES.KITKAT) {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION      // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN           // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}



	/**
	 * 设置亮度前记录当前亮度
	 * @return
	 */
	public static int setScreenBrightness() {

		ContentResolver cResolver = PlatFromDefine.getmGameActivity().getContentResolver();
		try {
			currScreenBrightness = Settings.System.getInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS);

		} catch (Settings.SettingNotFoundException e) {
			Log.i("jy_oversea","setScreenBrightness: error");
		}

		return currScreenBrightness;

	}

	public static int getScreenBrightness() {
		return currScreenBrightness;
	}



	/**
	 * Uses the game activity's default display; returns 0 when there is no activity.
	 */
	public static int getGameScreenWidth() {
		Display display = getDisplay();
		if (display != null) {
			return display.getWidth();
		}
		return 0;
	}

	public static int getGameScreenHeight() {
		Display display = getDisplay();
		if (display != null) {
			return display.getHeight();
		}
		return 0;
	}

	/**
	 * 获取屏幕的宽
	 * @return
	 */
	public static int getScreenWidth(Activity activity){
		Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		if (getSystemVersion() < 19){
			display.getMetrics(dm);
		}else {
			display.getRealMetrics(dm);
		}
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 获取屏幕的高
	 * @return
	 */
	public static int getScreenHeight(Activity activity){
		Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		if (getSystemVersion() < 19){
			display.getMetrics(dm);
		}else {
			display.getRealMetrics(dm);
		}
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	@SuppressWarnings("deprecation")
	private static Display getDisplay() {

		if (PlatFromDefine.getmGameActivity() != null)
		{
			Display d = PlatFromDefine.getmGameActivity().getWindowManager().getDefaultDisplay();
			return d;
		}

		return null;
	}

	/**
	 * The dialog can't be cancelled, and its only button closes the game activity.
	 */
	public static void showSysDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PlatFromDefine.getmGameActivity());
		builder.setMessage(msg).setTitle(title).setCancelable(false)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlatFromDefine.getmGameActivity().finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 是否是全面屏
	 * @return
	 */
	public static boolean isFullScreen(){
		float ratio = ((float)getScreenWidth(PlatFromDefine.getmGameActivity())) / ((float)getScreenHeight(PlatFromDefine.getmGameActivity()));
		return ratio >= (float)1.8;
	}



}
