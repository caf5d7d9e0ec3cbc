/*
 * Debug logging through android.util.Log; a null message logs as "null".
 */
package com.cyrorel.util;

import android.util.Log;

public class LogInfo {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
