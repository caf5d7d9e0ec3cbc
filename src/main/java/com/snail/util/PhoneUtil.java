package com.snail.util;

import com.snail.mobilesdk.helper.DeviceInfo;

/**
 * 手机型号与系统版本 (the same values as com.snail.mobilesdk.helper.DeviceInfo gives, which this
 * class reads).
 */
public class PhoneUtil {

	/** 设备型号, brand and model */
	public static String getDeviceType() {
		return DeviceInfo.getDeviceName();
	}

	/** 系统版本, e.g. "Android 14" */
	public static String getDeviceVersion() {
		return DeviceInfo.getOSVersion();
	}
}
