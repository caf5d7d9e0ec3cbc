/*
 * Holds the context set by init and resolves files in a private app directory named gamemaster;
 * each path lookup throws IllegalStateException before init. read loads a whole file into memory
 * and turns any failure into null. write replaces a file through a temporary sibling named with a
 * .tmp suffix.
 */
package com.dalvolin.gamemaster.engine.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 加速引擎的数据目录与文件读写
 */
public class FileUtils {

    private static final String DATA_DIR = "gamemaster";

    private static Context sContext;

    private FileUtils() {
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized Context getContext() {
        return sContext;
    }

    /**
     * 数据目录（应用私有目录下的 gamemaster），不存在时创建
     */
    public static String getDataDirectoryAbsolutePath() {
        return getDataDirectory().getAbsolutePath();
    }

    public static File getDataFile(String name) {
        return new File(getDataDirectory(), name);
    }

    private static File getDataDirectory() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("FileUtils.init() must be called before");
        }
        return context.getDir(DATA_DIR, Context.MODE_PRIVATE);
    }

    /**
     * 读出整个文件，文件不存在或读失败时返回 null
     */
    public static byte[] read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file length only presizes the buffer. The loop reads until end of stream, when
            // read returns -1.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            Misc.close(in);
        }
    }

    /**
     * 写入整个文件：先写临时文件再改名，写失败时原文件不变
     *
     * @return 写入成功返回 true
     */
    public static boolean write(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            // sync pushes the data to storage before the rename makes it visible under the real
            // name.
            out.getFD().sync();
        } catch (IOException e) {
            Misc.close(out);
            tmp.delete();
            return false;
        }
        Misc.close(out);
        // When the first rename fails, the existing target is deleted and the rename is tried
        // again. If that also fails, the temporary file is deleted as well and false is returned.
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return false;
            }
        }
        return true;
    }
}
