package com.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.snail.SnailApp;

import java.io.File;

/**
 * The game's disk folder, where the resources, config.ini, the libraries (dll/) and the logs live:
 * the app's folder on the external storage when it is mounted, else its internal files folder.
 */
public class SDCardScanner {

    private static final String TAG = "jy_oversea";

    private static File diskDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        return dir != null ? dir : context.getFilesDir();
    }

    /** The disk folder with a trailing separator, so callers append file names to it. */
    public static String getDiskDir() {
        return diskDir(SnailApp.getContext()).getAbsolutePath() + File.separator;
    }

    /** Whether the disk folder exists (it is made if needed) and can be written. */
    public static boolean CheckWorkable(Activity activity) {
        if (SnailApp.getContext() == null) {
            SnailApp.setContext(activity.getApplicationContext());
        }
        File dir = diskDir(activity);
        boolean ok = (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
        Log.i(TAG, "SDCardScanner disk dir " + dir + " workable=" + ok);
        return ok;
    }

    /** Free bytes on the disk folder's storage, as a decimal string; null if it cannot be read. */
    public static String getAllMemorySize() {
        try {
            StatFs stat = new StatFs(diskDir(SnailApp.getContext()).getAbsolutePath());
            return String.valueOf(stat.getAvailableBytes());
        } catch (RuntimeException e) {
            Log.e(TAG, "SDCardScanner getAllMemorySize", e);
            return null;
        }
    }

    /** The root of the external storage. */
    public static String getRootSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
