package com.soLibraryManager;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the start: copy assets and libraries to the disk folder, read list files.
 */
public class FileUtils {

    private static final String TAG = "jy_oversea";

    /** Deletes the file if it exists; true if it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Copies an asset to destPath (its folders are made); false if the asset is missing. */
    public static boolean assetToFile(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return copy(in, new File(destPath));
        } catch (IOException e) {
            Log.i(TAG, "assetToFile " + assetName + " failed: " + e);
            return false;
        }
    }

    /** Copies a file; false if it cannot be read or written. */
    static boolean copyFile(File src, File dest) {
        try (InputStream in = new FileInputStream(src)) {
            return copy(in, dest);
        } catch (IOException e) {
            Log.i(TAG, "copyFile " + src + " failed: " + e);
            return false;
        }
    }

    private static boolean copy(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return true;
    }

    /** The lines of a text file; empty if the file cannot be read. */
    public static List<String> readFileToList(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.i(TAG, "readFileToList " + path + " failed: " + e);
        }
        return lines;
    }
}
