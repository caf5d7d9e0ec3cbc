/*
 * Reads an application meta-data value from the manifest as a string and returns null when the
 * context, key or meta-data is missing.
 */
package com.tortetro.anysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {
	public static String getMeta(String key, Context context) throws PackageManager.NameNotFoundException {
		
		String value = null;
		
		if (context!= null) {
			
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
					
			if (info != null && info.metaData != null && key != null) {
				// These three keys are stored as ints and converted, e.g. 1001 becomes "1001";
				// other keys use getString.
				if (key.equals("SNAIL_GAME_ID") || key.equals("SNAIL_CHANNEL_ID") || key.equals("SNAIL_PARTNER_ID")) {
					value = String.valueOf(info.metaData.getInt(key));
				} else {
					value = info.metaData.getString(key);
				}
			}
		}
		
		// SNAIL_CHANNEL_NAME defaults to "official" when absent or empty, even with a null
		// context.
		if (key!= null && key.equals("SNAIL_CHANNEL_NAME") && (value == null || value.isEmpty())) {
			value = "official";
		}
		return value;
	}
}
