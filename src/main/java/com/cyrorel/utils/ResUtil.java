package com.cyrorel.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;

/**
 * Finds the application's resources by their full name (no prefix added).
 */
public class ResUtil {

	static int getId(String name, String type) {
		Context context = MyEngine.getEngine().getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The string of that name; throws Resources.NotFoundException when there is none. */
	public static String getString(String name) {
		int id = getId(name, "string");
		if (id == 0) {
			throw new Resources.NotFoundException("string " + name);
		}
		return MyEngine.getEngine().getContext().getString(id);
	}

	/** The drawable of that name, or 0. */
	public static int getDrawableId(String name) {
		return getId(name, "drawable");
	}
}
