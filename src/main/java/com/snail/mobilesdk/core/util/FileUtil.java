package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** File helpers of the SDK. */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** The text of an asset (UTF-8), or null when it is missing or unreadable. */
    public static String readFromAssets(String name) {
        try (InputStream in = MobileSDK.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.d(TAG, "no asset " + name);
            return null;
        }
    }
}
