package com.tortetro.joinutil;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a method by class and method name, so the caller needs no compile-time reference to the
 * class.
 */
public class Util {
	private static final String TAG = "joinutil.Util";

	/**
	 * Calls className.methodName(args) with the declared parameter types: a static method on its
	 * class, an instance method on a new instance (no-argument constructor). Returns the method's
	 * result, or null when the class or method is missing or the call fails.
	 */
	public static Object callAnyMethod(String className, String methodName, Class[] parTypes, Object[] args) {
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName, parTypes);
			Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance();
			return method.invoke(target, args);
		} catch (Exception e) {
			Log.w(TAG, "callAnyMethod " + className + "." + methodName + ": " + e);
			return null;
		}
	}
}
