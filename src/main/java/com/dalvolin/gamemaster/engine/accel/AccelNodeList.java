/*
 * Keeps the acceleration node list as "ip:port" strings. The constructor loads the saved copy, and
 * a refresh downloads a new one on a background thread. needCheckNewVersion decides when a refresh
 * is due from the saved file's existence and modification time. A download replaces the list only
 * when the whole reply parses; it then writes the raw reply to the file, which also resets the
 * file's age, and hands the joined list to VPNManager. The static downloading flag allows one
 * download at a time across all instances.
 */
package com.dalvolin.gamemaster.engine.accel;

import android.util.Log;

import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.HttpUtils;
import com.dalvolin.vpn.VPNManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 加速节点列表：保存在数据目录的 {@value #FILE_NAME} 里，过期（{@value #CHECK_PERIOD_HOURS} 小时）或没有时从服务器下载。
 * 服务器应答（也是文件内容）：{"version":n,"nodes":[{"ip":"...","port":n},...]}
 */
public class AccelNodeList {

    private static final String TAG = "AccelNodeList";

    private static final String FILE_NAME = "nodelist.json";
    private static final long CHECK_PERIOD_HOURS = 24;
    /**
     * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long CHECK_PERIOD_MS = CHECK_PERIOD_HOURS * 60 * 60 * 1000L;

    private static final String KEY_VERSION = "version";
    private static final String KEY_NODES = "nodes";
    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";

    /**
     * Set under the class lock before a download starts and cleared in the thread's finally block.
     * It is volatile so needCheckNewVersion can read it without the lock.
     */
    private static volatile boolean downloading;

    private int version;
    private final List<String> nodes = new ArrayList<String>();

    /**
     * 读入已保存的节点列表（没有时为空列表）
     */
    public AccelNodeList() {
        byte[] saved = FileUtils.read(getFile());
        if (saved != null) {
            parse(new String(saved, StandardCharsets.UTF_8));
        }
    }

    private static File getFile() {
        return FileUtils.getDataFile(FILE_NAME);
    }

    /**
     * 是否需要向服务器查新的节点列表：没有保存的列表，或上次下载已超过 24 小时
     */
    public static boolean needCheckNewVersion() {
        if (downloading) {
            return false;
        }
        File file = getFile();
        // If the clock is set back before the file's modification time, the difference is negative
        // and no refresh is due until it grows to the full period.
        return !file.isFile() || System.currentTimeMillis() - file.lastModified() >= CHECK_PERIOD_MS;
    }

    /**
     * 在后台线程下载节点列表；成功后保存，并交给本地库
     */
    public void postRequestDownloadFromRemote() {
        synchronized (AccelNodeList.class) {
            if (downloading) {
                return;
            }
            downloading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadFromRemote();
                } finally {
                    downloading = false;
                }
            }
        }, TAG).start();
    }

    private void downloadFromRemote() {
        String url = Config.getInstance().getNodeListUrl();
        // The current version goes in as the query: version 3 gives url?version=3, or
        // url&version=3 when the url already has a query. A null url makes createURL and then
        // executeHttpGet return null.
        HttpUtils.Response response = HttpUtils.executeHttpGet(HttpUtils.createURL(null, null, url, "version=" + version));
        if (response == null || response.code != 200 || response.data == null) {
            Log.w(TAG, "node list download failed");
            return;
        }
        String text = new String(response.data, StandardCharsets.UTF_8);
        // Parsing holds the instance lock, the same one toStringForJNI takes, so the JNI string
        // never sees the list half-replaced.
        synchronized (this) {
            if (!parse(text)) {
                Log.w(TAG, "bad node list");
                return;
            }
        }
        // The raw reply is saved only after it parsed, so a reply that fails to parse never
        // reaches the file.
        FileUtils.write(getFile(), response.data);
        VPNManager.getInstance().sendUpdateNodeList(toStringForJNI());
    }

    /**
     * 解析节点列表，成功时替换当前列表
     */
    private boolean parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JSONArray array = json.getJSONArray(KEY_NODES);
            // Nodes are collected into a separate list first. A missing ip or port throws before
            // version or nodes change, which keeps the old list.
            List<String> parsed = new ArrayList<String>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject node = array.getJSONObject(i);
                parsed.add(node.getString(KEY_IP) + ":" + node.getInt(KEY_PORT));
            }
            // A reply without a version field sets the version to 0.
            version = json.optInt(KEY_VERSION, 0);
            nodes.clear();
            nodes.addAll(parsed);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 交给本地库的格式："ip:port,ip:port"，没有节点时为空串
     */
    public synchronized String toStringForJNI() {
        // The builder is presized at about 24 characters per node. A comma goes before every entry
        // except the first, so [a:1, b:2] gives "a:1,b:2".
        StringBuilder builder = new StringBuilder(nodes.size() * 24);
        for (String node : nodes) {
            if (builder.length() != 0) {
                builder.append(',');
            }
            builder.append(node);
        }
        return builder.toString();
    }
}
