/*
 * Keeps a static statistics interface of init, lifecycle, error and event calls. Every method body
 * is empty, so each call returns at once with no effect and nothing is recorded or sent.
 */
package com.snail.statistic.data;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class SnailData {
	
	public static void init(Context context) {
	}

	public static void onResume(Activity context) {
	}

	public static void onPause(Activity context) {
	}

	public static void setReportUncaughtExceptions(boolean value) {
	}

	public static void onError(Context context, Throwable ex) {
	}

	public static void onEvent(Context context, String eventId) {
	}
	
	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, String label, Map pam) {
	}
}
