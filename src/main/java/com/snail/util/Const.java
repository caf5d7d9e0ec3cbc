package com.snail.util;

/**
 * Constants of the older SDK.
 */
public class Const {
	/** Version of this SDK, written into crash reports. */
	public static String sdkVersion = "1.0";
}
