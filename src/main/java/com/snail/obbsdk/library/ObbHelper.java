package com.snail.obbsdk.library;

import android.content.Context;

import java.io.File;

/**
 * Where the expansion files are: getObbDir()/main|patch.<version>.<package>.obb.
 */
public class ObbHelper {

    /** True when the main file of this version is there with exactly this size. */
    public static boolean isMainExpansionFileExists(Context context, long fileSize, int version) {
        return isExpansionFileExists(context, "main", fileSize, version);
    }

    /** True when the patch file of this version is there with exactly this size. */
    public static boolean isPatchExpansionFileExists(Context context, long fileSize, int version) {
        return isExpansionFileExists(context, "patch", fileSize, version);
    }

    private static boolean isExpansionFileExists(Context context, String kind, long fileSize, int version) {
        File file = new File(context.getObbDir(), kind + "." + version + "." + context.getPackageName() + ".obb");
        return file.isFile() && file.length() == fileSize;
    }
}
