/*
 * Static helper that closes a resource while ignoring null and I/O errors.
 */
package com.dalvolin.gamemaster.engine.util;

import java.io.Closeable;
import java.io.IOException;

public class Misc {

    private Misc() {
    }

    /**
     * 关闭对象，null 和关闭时的异常都忽略
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; a RuntimeException thrown by close still propagates
            // to the caller.
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
