package com.soLibraryManager;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Loads the game's native libraries. A library that the updater put in the disk folder (dll/) is
 * copied to the app's private "libs" folder (code cannot run from shared storage) and loaded from
 * there; without one, or when its copy fails (a full disk), the library that came with the app is
 * loaded by name.
 */
public class LibraryManager {

    private static final String TAG = "jy_oversea";

    /**
     * @param srcPath  the library in the disk folder, e.g. "&lt;disk&gt;/dll/libfm_main.so"
     * @param fileName its file name in the "libs" folder, e.g. "libfm_main.so"
     * @param libName  its name for System.loadLibrary, e.g. "fm_main"
     * @return whether the library is loaded
     */
    public static boolean loadFromSdCard(Context context, String srcPath, String fileName, String libName) {
        File target = new File(context.getDir("libs", Context.MODE_PRIVATE), fileName);
        File src = new File(srcPath);
        if (src.isFile() && (!target.isFile() || target.length() != src.length()
                || target.lastModified() < src.lastModified())) {
            if (!FileUtils.copyFile(src, target)) {
                target.delete();
            }
        }
        try {
            if (src.isFile() && target.isFile()) {
                System.load(target.getAbsolutePath());
                Log.i(TAG, "LibraryManager loaded " + target);
            } else {
                System.loadLibrary(libName);
                Log.i(TAG, "LibraryManager loaded " + libName);
            }
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "LibraryManager cannot load " + libName, e);
            return false;
        }
    }
}
