/*
 * Lazy singleton holding the engine settings. The constructor reads the ini values once and keeps
 * them for the life of the process. The shortened-time total lives in private SharedPreferences
 * and is read fresh on each call. getInstance needs the context saved by FileUtils.init and throws
 * IllegalStateException without it.
 */
package com.dalvolin.gamemaster.engine.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sdk.utils.IniReader;

import java.io.IOException;

/**
 * 加速引擎的配置：
 * 服务器地址与自动启动取自 assets/config.ini 的 [DalvoLin] 段（StatsUrl、NodeListUrl、Autostart），
 * 运行中累计的数值保存在 SharedPreferences 里。
 */
public class Config {

    private static final String TAG = "Config";

    private static final String INI_FILE = "config.ini";
    private static final String INI_SECTION = "DalvoLin";
    private static final String PREFS_NAME = "gamemaster_config";
    private static final String KEY_SHORTEN_TIME = "shorten_time_total";

    private static Config instance;

    private final SharedPreferences prefs;
    private final String statsUrl;
    private final String nodeListUrl;
    private final long autostart;

    private Config(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        IniReader reader = null;
        // An unreadable ini file is logged, not thrown. Both URLs then stay null and autostart
        // becomes 0.
        try {
            reader = new IniReader(context, INI_FILE, true);
        } catch (IOException e) {
            Log.w(TAG, "config.ini not readable: " + e);
        }
        statsUrl = reader == null ? null : reader.getValue(INI_SECTION, "StatsUrl");
        nodeListUrl = reader == null ? null : reader.getValue(INI_SECTION, "NodeListUrl");
        autostart = parseLong(reader == null ? null : reader.getValue(INI_SECTION, "Autostart"));
    }

    /**
     * 取得单例，须先调用 FileUtils.init
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            Context context = FileUtils.getContext();
            if (context == null) {
                throw new IllegalStateException("FileUtils.init() must be called before Config.getInstance()");
            }
            instance = new Config(context);
        }
        return instance;
    }

    /**
     * Surrounding spaces are trimmed before parsing, so " 1 " gives 1. Null, empty or non-numeric
     * text gives 0.
     */
    private static long parseLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * VPN 启动后是否立即开启加速（非 0 表示开启）
     */
    public long getAutostart() {
        return autostart;
    }

    /**
     * 统计上报地址，没有配置时为 null
     */
    public String getStatsUrl() {
        return statsUrl;
    }

    /**
     * 加速节点列表的下载地址，没有配置时为 null
     */
    public String getNodeListUrl() {
        return nodeListUrl;
    }

    /**
     * 到目前为止总共缩短的时间（毫秒）
     */
    public long getShortenTimeTotal() {
        return prefs.getLong(KEY_SHORTEN_TIME, 0L);
    }

    public void setShortenTime(long shortenTimeTotal) {
        // apply writes in the background. The new total is visible to getShortenTimeTotal at once
        // but may not be on disk yet.
        prefs.edit().putLong(KEY_SHORTEN_TIME, shortenTimeTotal).apply();
    }
}
