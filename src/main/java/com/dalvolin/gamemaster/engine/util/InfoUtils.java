/*
 * Reports the app's version name and a device identifier. DeviceId prefers ANDROID_ID and falls
 * back to a random UUID kept in a file in the engine's data directory. It caches whichever value
 * it found for the life of the process, so later calls skip both lookups.
 */
package com.dalvolin.gamemaster.engine.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 应用与设备信息
 */
public class InfoUtils {

    private InfoUtils() {
    }

    /**
     * 本应用的版本名，取不到时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null; it is mapped to the empty string, the same as a missing
            // package.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个 UUID 并保存在数据目录，之后一直使用它
     */
    public static class DeviceId {

        private static final String FILE_NAME = ".device";

        private static String cached;

        private DeviceId() {
        }

        public static synchronized String get(Context context) {
            if (cached != null) {
                return cached;
            }
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID takes the file path, which needs FileUtils.init to have
            // run first.
            if (TextUtils.isEmpty(id)) {
                id = loadOrCreate();
            }
            cached = id;
            return id;
        }

        private static String loadOrCreate() {
            File file = FileUtils.getDataFile(FILE_NAME);
            byte[] saved = FileUtils.read(file);
            // An empty file counts as missing and gets a new UUID.
            if (saved != null && saved.length > 0) {
                return new String(saved, StandardCharsets.UTF_8);
            }
            String id = UUID.randomUUID().toString();
            // The new id is returned and cached even when this write fails.
            FileUtils.write(file, id.getBytes(StandardCharsets.UTF_8));
            return id;
        }
    }
}
