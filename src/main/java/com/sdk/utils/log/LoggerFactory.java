/*
 * Caches one Logger per fully qualified class name in a static map, so repeated calls for a class
 * return the same instance.
 */
package com.sdk.utils.log;

import java.util.HashMap;

public class LoggerFactory {
	public static final String TRACE_TAG = "Snail_TraceLog";

	private static final HashMap<String, Logger> _logs = new HashMap<String, Logger>();

	public static Logger getLogger(Class<?> cls) {
		String out = cls.getName();
		if (!_logs.containsKey(out)) {
			_logs.put(out, new Logger(out));
		}
		return _logs.get(out);
	}
}
