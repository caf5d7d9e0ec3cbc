package com.snail.patch;

import android.content.Context;

import java.io.File;

/**
 * 热修复: where the patch jars of this app are kept.
 */
public class HotFix {
	/** The app's patch folder, files/patch. */
	public static String getPatchPath(Context context) {
		return new File(context.getFilesDir(), "patch").getAbsolutePath();
	}
}
