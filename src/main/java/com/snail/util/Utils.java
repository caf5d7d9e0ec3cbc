package com.snail.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class Utils {

	/** Android 4.1 (API 16) 及以上 */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** Android 4.4 (API 19) 及以上 */
	public static boolean hasKitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
