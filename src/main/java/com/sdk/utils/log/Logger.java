/*
 * Sends messages to Android's Log under one fixed tag and prefixes each with the bracketed target
 * name. The variadic arguments are joined by commas. Each level has a plain form and a form that
 * also passes a Throwable to Log for its stack trace.
 */
package com.sdk.utils.log;

import android.util.Log;

public class Logger {
	private String _target;

	public Logger(String target) {
		_target = target;
	}

	public void debug(Object... obj) {
		Log.d("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj));
	}

	public void debug(Throwable th, Object... obj) {
		Log.d("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	public void error(Object... obj) {
		Log.e("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj));
	}

	public void error(Throwable th, Object... obj) {
		Log.e("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	public void info(Object... obj) {
		Log.i("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj));
	}

	public void info(Throwable th, Object... obj) {
		Log.i("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	public void warn(Object... obj) {
		Log.w("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj));
	}

	public void warn(Throwable th, Object... obj) {
		Log.w("Snail_TraceLog", "[" + _target + "]"
				+ getArgsString(obj), th);
	}

	/**
	 * Returns an empty string for no arguments; otherwise joins the arguments with commas and no
	 * spaces, e.g. ("a", 1, null) gives "a,1,null". The first element is dereferenced directly, so
	 * a null first argument throws, while later nulls print as "null".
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
