package com.snail.util;

import android.util.Log;

/**
 * 日志工具: android.util.Log behind one switch. A message is written when its priority is at
 * least LEVEL; LEVEL = Log.VERBOSE writes everything, Log.ASSERT + 1 writes nothing.
 */
public class LogUtil {

	/** 日志级别 */
	public static int LEVEL = Log.VERBOSE;

	public static void d(String tag, String msg) {
		if (LEVEL <= Log.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= Log.INFO) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (LEVEL <= Log.WARN) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (LEVEL <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LEVEL <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
