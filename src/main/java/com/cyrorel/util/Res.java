package com.cyrorel.util;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;

/**
 * Finds the billing SDK's resources by short name. Every name carries the prefix "cyrorel_";
 * strings and drawables come in sets: "cyrorel_b_" for the BUTTERFLY versions, "cyrorel_109_"
 * for game 109, and the plain "cyrorel_" set, which also serves any name a set lacks.
 */
public class Res {

	private static final String PREFIX = "cyrorel_";

	private static int getId(String name, String type) {
		Context context = MyEngine.getEngine().getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The prefix of this game's string and drawable set. */
	public static String getPrefix() {
		DataCache cache = DataCache.getInstance();
		if (cache.billingVersion != null) {
			switch (cache.billingVersion) {
				case BUTTERFLY_GOOGLE:
				case BUTTERFLY_GOOGLE_JAPAN:
				case BUTTERFLY_MORE_PAYMENT:
					return "cyrorel_b_";
				default:
					break;
			}
		}
		if ("109".equals(cache.gameId)) {
			return "cyrorel_109_";
		}
		return PREFIX;
	}

	private static int getSetId(String name, String type) {
		int id = getId(getPrefix() + name, type);
		if (id == 0) {
			id = getId(PREFIX + name, type);
		}
		return id;
	}

	public static int getLayoutId(String name) {
		return getId(PREFIX + name, "layout");
	}

	/** The layout this game has its own version of: cyrorel_&lt;gameId&gt;_name. */
	public static int getConfigLayoutId(String name) {
		return getId(PREFIX + DataCache.getInstance().gameId + "_" + name, "layout");
	}

	/** The view id, or 0 when the name is unknown. */
	public static int getViewId(String name) {
		return getId(PREFIX + name, "id");
	}

	/** The string id, or 0 when the name is unknown. */
	public static int getStringId(String name) {
		return getSetId(name, "string");
	}

	/** The string; throws Resources.NotFoundException when the name is unknown. */
	public static String getString(String name) {
		int id = getStringId(name);
		if (id == 0) {
			throw new Resources.NotFoundException("string " + PREFIX + name);
		}
		return MyEngine.getEngine().getContext().getString(id);
	}

	/** The drawable id, or 0 when the name is unknown. */
	public static int getDrawableId(String name) {
		return getSetId(name, "drawable");
	}
}
