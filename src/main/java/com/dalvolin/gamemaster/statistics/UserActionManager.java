/*
 * Collects user actions in an in-memory queue and, on its own handler thread, saves them to a data
 * file and uploads them in batches. The constructor starts that thread, queues a load from the
 * file and schedules a save that repeats every 60 seconds; the load ends by starting a post cycle
 * that also repeats every 60 seconds. A post runs only while connected: on Wi-Fi on every cycle,
 * on mobile only once 30 minutes have passed since the last successful batch. Batches of up to 200
 * actions go through the Serializer and an HTTP POST, and a failed batch returns to the queue.
 * need_save marks the queue as differing from the file, and stopAndWait drops pending work, forces
 * a final save and quits the thread.
 */
package com.dalvolin.gamemaster.statistics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.HttpUtils;
import com.dalvolin.gamemaster.engine.util.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 用户动作管理类，管理器会统一上报动作信息
 */
public class UserActionManager {

    /**
     * Supplies the byte format for both the data file and the upload body: saves pass a null
     * device, guid, version and channel, while posts pass the real device ID and the batch's
     * version and channel.
     */
    public interface Serializer {
        /**
         * 把用户动作列表序列化
         * @param list 用户动作列表
         * @param device 设备ID，可为 null 。此参数可用于判断上报方式（概要上报或完整上报）
         * @param guid 用户GUID
         * @param version 版本号
         * @param channel 用户渠道
         * @return 返回序列化后的字节数组
         */
        byte[] serializeUserActionList(Iterable<UserAction> list, String device, String guid, String version, String channel);

        /**
         * 还原"可序列化被用户动作列表"的序列化字节数组
         * @param serializedUserActionList 存放"可序列化被用户动作列表"序列化字节数组
         * @return 返回"可序列化被用户动作列表"
         */
        List<UserAction> unserializeUserActionList(byte[] serializedUserActionList);
    }

    private static final boolean LOG = false;

    private static final int MSG_TRY_POST = 1;  // 尝试上报
    private static final int MSG_STOP = 2;  // 退出线程
    /**
     * MSG_SAVE_TO_FILE_IF_NEED saves once; MSG_TRY_SAVE saves and then schedules itself again.
     */
    private static final int MSG_SAVE_TO_FILE_IF_NEED = 3;
    private static final int MSG_LOAD_FROM_FILE = 4;
    private static final int MSG_TRY_SAVE = 5;

    /**
     * Also used as the period of the repeating MSG_TRY_SAVE.
     */
    private static final long TIME_PERIOD_TRY_POST = 60 * 1000L; // 提交检查的间隔，单位：毫秒（60秒）
    private static final long TIME_PERIOD_POST_IN_3G = 30 * 60 * 1000L; // 在3G下上报的时间间隔，单位：毫秒（30分钟）
    /**
     * Upper bound passed to queue.takeSome for one HTTP request.
     */
    private static final int MAX_ACTION_COUNT_PER_POST = 200;

    private static final String TAG = "UserActionManager";

    private static final String FILE_NAME = ".ua.data";



    /**
     * Set once by createInstance; getInstance throws until then.
     */
    private static UserActionManager instance;

    private final UserActionQueue queue = new UserActionQueue();
    private boolean running;
    /**
     * Set before the file is read, so the file is read at most once, even when reading or parsing
     * fails.
     */
    private boolean already_loaded;
    private boolean need_save;
    /**
     * Starts at 0, so the first post on mobile is never held back by the 30-minute rule.
     */
    private long last_post_time;
    private final String guid;
    private final String deviceId;
    private final Serializer serializer;
    private final Handler handler;
    private final String version;
    private final String channel;
    private final String postURL;


    /**
     * The thread is started here because its Looper is needed to build the Handler.
     */
    private static HandlerThread createThreadAndStart() {
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        return thread;
    }

    private UserActionManager(String guid, String deviceId, String version, String channel, String postURL, Serializer seri) {
        this.guid = guid;
        this.serializer = seri;
        this.postURL = postURL;
        this.deviceId = deviceId;
        this.version = version;
        this.channel = channel;
        this.handler = new MyHandler();
        // This load is the first immediate message on the new thread, so the saved actions are
        // back in the queue before any post cycle is started.
        this.handler.sendEmptyMessage(MSG_LOAD_FROM_FILE);
        this.running = true;

    }

    public static void createInstance(String guid, String deviceId, String version, String channel, String postURL, Serializer seri) {
        if (instance != null) {
            throw new RuntimeException("Instance of UserActionManager already created");
        }
        instance = new UserActionManager(guid, deviceId, version, channel, postURL, seri);
    }


    public static UserActionManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must invoke createInstance() before.");
        }
        return instance;
    }

    /**
     * Each MSG_TRY_POST schedules its successor, so pending ones are removed first to keep a
     * single repeating chain while still posting right away.
     */
    public void onWiFiActivated() {
        handler.removeMessages(MSG_TRY_POST);
        handler.sendEmptyMessage(MSG_TRY_POST);
    }

    /**
     * 投递一个"保存到文件"的请求
     */
    public void postSaveRequest() {
        // Runs on the handler thread and does nothing unless need_save is set.
        handler.sendEmptyMessage(MSG_SAVE_TO_FILE_IF_NEED);
    }

    /**
     * 停止提交线程，直到线程结束
     * @param timeoutMillis 最多等待的毫秒数
     */
    public static void stopAndWait(int timeoutMillis) {
        if (instance == null) {
            return;
        }
        if (!instance.running) {
            return;
        }
        // Dropping all pending messages makes MSG_STOP the next one handled; the join then waits
        // for the looper to quit, at most timeoutMillis.
        instance.handler.removeCallbacksAndMessages(null);
        instance.handler.sendEmptyMessage(MSG_STOP);
        try {
            final Thread thread = instance.handler.getLooper().getThread();
            if (thread != null) {
                thread.join(timeoutMillis);
            }
        } catch (InterruptedException e) {
            // ignore
        }
    }

    /**
     * Merges saved actions into the queue without setting need_save, since the file already holds
     * them, then posts at once and starts the 60-second post chain.
     */
    private void loadFromFile() {
        if (already_loaded) {
            return;
        }
        already_loaded = true;
        byte[] saved = FileUtils.read(FileUtils.getDataFile(FILE_NAME));
        if (saved != null) {
            try {
                List<UserAction> list = serializer.unserializeUserActionList(saved);
                if (list != null && !list.isEmpty()) {
                    queue.addAll(list);
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.removeMessages(MSG_TRY_POST);
        handler.sendEmptyMessage(MSG_TRY_POST);
    }

    /**
     * When the file has not been read yet it is loaded first, so a save never overwrites saved
     * actions that are not in the queue.
     */
    private void saveToFileIfNeed() {
        if (need_save) {
            if (!already_loaded) {
                loadFromFile();
            }
            if (already_loaded) {
                // Cleared before serializing, so an action added during the write keeps the queue dirty.
                need_save = false;
                try {
                    // A null device selects the full format, in which every action keeps its own
                    // version and channel.
                    byte[] bytes = serializer.serializeUserActionList(queue, null, null, null, null);
                    if (!FileUtils.write(FileUtils.getDataFile(FILE_NAME), bytes)) {
                        // need_save is set again on a failed write; it is
                        // retried by the next MSG_TRY_SAVE.
                        need_save = true;
                    }
                } catch (Exception e) {
                    need_save = true;
                    e.printStackTrace();
                }
            }
        }
    }

    public void addAction(UserActionId actionId) {
        addAction(actionId, null);
    }

    public void addAction(UserActionId actionId, String param) {
        // Each action is stamped with the current time and with this manager's version and
        // channel.
        UserAction action = new UserAction(actionId.id, param, System.currentTimeMillis(), version, channel);
        queue.offer(action);
        need_save = true;
    }

    private void addActionList(Collection<UserAction> list) {
        queue.addAll(list);
        need_save = true;
    }

    /**
     * Returns early for an empty queue, no connection, or a connection that is neither mobile nor
     * Wi-Fi. On mobile with a post 10 minutes ago, 600000 < 1800000, so nothing is sent.
     */
    private void postToServer() {
        if (queue.isEmpty()) {
            return;
        }
        NetManager.Status netStatus = NetManager.getStatusThreadSafed();
        if (!netStatus.isConnected) {
            return;
        }
        long now = System.currentTimeMillis();
        if (netStatus.isMobile) {
            if (now - last_post_time < TIME_PERIOD_POST_IN_3G) {
                return;
            }
        } else if (!netStatus.isWiFi) {
            return;
        }
        while (!queue.isEmpty()) {
            // The batch carries the version and channel that doPost puts in the upload header.
            UserActionList list = queue.takeSome(MAX_ACTION_COUNT_PER_POST);
            if (list == null || list.isEmpty()) {
                break;
            }
            // The queue has shrunk, so the file must be rewritten.
            need_save = true;
            if (!doPost(list)) {
                // --- 上报失败，则需要把动作列表还原到队列里 ---
                addActionList(list.getList());
                break;
            }
            // Uses the time read before the loop, so every batch in one run records the same time.
            last_post_time = now;
        }
        // Writes the shrunk or restored queue so the file matches what is still unsent.
        saveToFileIfNeed();
    }

    /**
     * 把动作列表序列化后上传到服务器。
     * 调用者需保证动作列表非空
     * @return 返回 true，表示上传成功；返回 false，表示上传失败
     */
    private boolean doPost(UserActionList list) {
        // Null or empty serialized data counts as a failure, so the caller puts the batch back;
        // only HTTP 200 counts as success.
        boolean success = false;
        byte[] postData = serializer.serializeUserActionList(list, deviceId, guid, list.version, list.channel);
        if (postData != null && postData.length != 0) {
            HttpUtils.Response response = HttpUtils.executeHttpPost(HttpUtils.createURL(guid, null, postURL, null), postData);
            success = (response != null && response.code == 200);
            if (!success) {
                Log.w(TAG, "Post user-action failed");
            }
        }
        return success;
    }


    /**
     * Batch taken from the queue, with the version and channel shared by its actions; a null list
     * counts as empty with a count of 0.
     */
    static class UserActionList implements Iterable<UserAction> {

        private final List<UserAction> list;
        public final String version;
        public final String channel;

        public UserActionList(List<UserAction> list, String version, String channel) {
            this.list = list;
            this.version = version;
            this.channel = channel;
        }

        public boolean isEmpty() {
            return list == null || list.isEmpty();
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        public Iterator<UserAction> iterator() {
            return list.iterator();
        }

        public Collection<UserAction> getList() {
            return list;
        }
    }

    /**
     * Immutable record of one action; equals compares all five fields.
     */
    public static class UserAction {

        public final int id;
        public final long time;
        public final String strParam;
        public final String version;
        public final String channel;

        public UserAction(int id, String str, long time, String version, String channel) {
            this.id = id;
            this.strParam = str;
            this.time = time;
            this.version = version;
            this.channel = channel;
        }


        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof UserAction)) {
                return false;
            }
            UserAction other = (UserAction)obj;
            return (this.id == other.id) && (this.time == other.time) && StringUtils.isStringEqual(this.strParam, other.strParam) &&
                    StringUtils.isStringEqual(this.version, other.version) && StringUtils.isStringEqual(this.channel, other.channel);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(256);
            builder.append("[UserAction(id=").append(id).append(",param=")
                    .append(strParam).append(",time=").append(time)
                    .append(",version=").append(version).append(",channel=").append(channel).append(")]");
            return builder.toString();
        }
    }

    /**
     * Bound to the Looper of a new HandlerThread, so load, save, post and stop run one at a time
     * on that thread.
     */
    private class MyHandler extends Handler {

        public MyHandler() {
            super(createThreadAndStart().getLooper());
            sendEmptyMessageDelayed(MSG_TRY_SAVE, TIME_PERIOD_TRY_POST);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TRY_POST:
                    postToServer();
                    sendEmptyMessageDelayed(MSG_TRY_POST, TIME_PERIOD_TRY_POST);
                    break;
                case MSG_SAVE_TO_FILE_IF_NEED:
                    saveToFileIfNeed();
                    break;
                case MSG_LOAD_FROM_FILE:
                    loadFromFile();
                    break;
                case MSG_TRY_SAVE:
                    saveToFileIfNeed();
                    sendEmptyMessageDelayed(MSG_TRY_SAVE, TIME_PERIOD_TRY_POST);
                    break;
                case MSG_STOP:
                    // need_save is forced on so the final save writes even when nothing changed;
                    // quitting the looper ends the thread joined in stopAndWait.
                    need_save = true;
                    saveToFileIfNeed();
                    getLooper().quit();
                    break;
                default:
                    break;
            }
        }
    }

}
