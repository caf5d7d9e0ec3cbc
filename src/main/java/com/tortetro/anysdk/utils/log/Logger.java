/*
 * Sends messages to Android's Log under one fixed tag and prefixes each with the bracketed target
 * name. The variadic arguments are joined by commas. Each level has a plain form and a form that
 * also passes a Throwable to Log.
 */
package com.tortetro.anysdk.utils.log;

import android.util.Log;

public class Logger {
	
	/**
	 * Ordered level constants from 1 to 6; no method in this class compares against them or LEVEL,
	 * so every call reaches Log.
	 */
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;
	public static final int LEVEL = VERBOSE;
	
	
	private String _target;

	public Logger(String target) {
		_target = target;
	}

	public void debug(Object... obj) {
		Log.d("Snail_AnySDK", "[" + _target + "]" + getArgsString(obj));
	}

	public void debug(Throwable th, Object... obj) {
		Log.d("Snail_AnySDK", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	public void error(Object... obj) {
		Log.e("Snail_AnySDK", "[" + _target + "]"
				+ getArgsString(obj));
	}

	public void error(Throwable th, Object... obj) {
		Log.e("Snail_AnySDK", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	public void info(Object... obj) {
		Log.i("Snail_AnySDK", "[" + _target + "]"
				+ getArgsString(obj));
	}

	public void info(Throwable th, Object... obj) {
		Log.i("Snail_AnySDK", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	public void warn(Object... obj) {
		Log.w("Snail_AnySDK", "[" + _target + "]"
				+ getArgsString(obj));
	}

	public void warn(Throwable th, Object... obj) {
		Log.w("Snail_AnySDK", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	/**
	 * Returns an empty string for no arguments; otherwise joins the arguments with commas, e.g.
	 * ("x", 2) gives "x,2". A null first argument throws on toString, while later nulls print as
	 * "null".
	 */
	private String getArgsString(Object[] obj) {
		String ret = "";
		int max = obj.length;
		if (max > 0) {
			ret = obj[0].toString();
			for (int i = 1; i < max; ++i) {
				ret += "," + obj[i];
			}
		}
		return ret;
	}
}
