package com.snail.mobilesdk.collect.action;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The player's actions (launch, activation, start and stop, login, role creation, resource load,
 * channel SDK init, engine start, resource update, entering the game, exit) and the game's custom
 * events, each posted to
 * "&lt;DataCollect url&gt;/api/comm/&lt;action&gt;" as the multipart field "params": a JSON object
 * with the device fields (gameId, ctype, arch, fmemory, device, osver, isRoot, guid, networkState,
 * dpi, version, channelId, lifespan) and the action's own (serverId, serverIp, actTime, actResult
 * ...). A failed login or resource load also sends the game's log file as part "file".
 */
public class ActionLog {

    private static final String TAG = "ActionLog";
    /** Client type of the reports: Android. */
    private static final int CLIENT_TYPE = 19;

    private static int gameId;
    private static String channelId;
    private static String account;
    private static String roleName;
    private static int serverId;
    private static String serverIp;
    private static long startTime;

    public static void init(int gameId, String channelId) {
        ActionLog.gameId = gameId;
        ActionLog.channelId = channelId;
    }

    /** The app was started. */
    public static void launch() {
        send("appStart", new JSONObject(), false);
    }

    /** First start after install. */
    public static void activate() {
        send("activate", new JSONObject(), false);
    }

    /** The game came to the foreground. */
    public static void onStart() {
        startTime = System.currentTimeMillis();
        send("start", new JSONObject(), false);
    }

    /** The game went to the background; actTime is the seconds since onStart. */
    public static void onStop() {
        JSONObject json = new JSONObject();
        put(json, "actTime", startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000);
        send("stop", json, false);
    }

    /** A login; null or 0 values keep those of the last login. */
    public static void login(String account, String roleName, int serverId, String serverIp, boolean isSuccess, int actTime) {
        if (account != null) {
            ActionLog.account = account;
        }
        if (roleName != null) {
            ActionLog.roleName = roleName;
        }
        if (serverId != 0) {
            ActionLog.serverId = serverId;
        }
        if (serverIp != null) {
            ActionLog.serverIp = serverIp;
        }
        JSONObject json = server();
        put(json, "account", ActionLog.account);
        put(json, "roleName", ActionLog.roleName);
        put(json, "actTime", actTime);
        put(json, "actResult", isSuccess ? 1 : 0);
        send("login", json, !isSuccess);
    }

    public static void createRole(String roleName, int actTime, boolean isSuccess) {
        if (roleName != null) {
            ActionLog.roleName = roleName;
        }
        JSONObject json = server();
        put(json, "roleName", ActionLog.roleName);
        put(json, "actTime", actTime);
        put(json, "actResult", isSuccess ? 1 : 0);
        send("createRole", json, false);
    }

    public static void loadResource(boolean isSuccess, int actTime) {
        JSONObject json = new JSONObject();
        put(json, "actTime", actTime);
        put(json, "actResult", isSuccess ? 1 : 0);
        send("loadSrc", json, !isSuccess);
    }

    /** The player left the game after putTime seconds. */
    public static void exit(int putTime) {
        JSONObject json = server();
        put(json, "actTime", putTime);
        put(json, "sceneId", GameScene.getSceneId());
        send("logoutGame", json, false);
    }

    /** A custom event of the game: its id, time and content. */
    public static void customEvent(int eventId, int actTime, String content) {
        JSONObject json = server();
        put(json, "actId", eventId);
        put(json, "actTime", actTime);
        put(json, "extendData", content);
        send("customEvent", json, false);
    }

    public static void enterGame() {
        send("intoGame", server(), false);
    }

    public static void initChannelSDK() {
        send("initChannelSDK", new JSONObject(), false);
    }

    public static void engineStart() {
        send("engineStart", new JSONObject(), false);
    }

    public static void updateResSuccess() {
        send("updateRes", new JSONObject(), false);
    }

    private static JSONObject server() {
        JSONObject json = new JSONObject();
        put(json, "serverId", serverId);
        put(json, "serverIp", serverIp);
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private static void send(final String action, JSONObject json, boolean withLog) {
        String base = DataCollect.getUrl();
        if (base == null || base.isEmpty()) {
            LogUtil.d(TAG, action + " not sent: DataCollect has no url");
            return;
        }
        put(json, "gameId", gameId);
        put(json, "ctype", CLIENT_TYPE);
        put(json, "arch", DeviceInfo.getCpuFramework());
        put(json, "fmemory", String.valueOf(DeviceInfo.getFreeMemorySize() / 1024 / 1024));
        put(json, "device", DeviceInfo.getDeviceName());
        put(json, "osver", DeviceInfo.getOSVersion());
        put(json, "isRoot", DeviceInfo.isRoot() ? 1 : 0);
        put(json, "guid", DeviceInfo.getDeviceID());
        put(json, "networkState", DeviceInfo.getNetworkType());
        put(json, "dpi", DeviceInfo.getScreenHeight() + "*" + DeviceInfo.getScreenWidth());
        put(json, "version", AppInfo.getAppVersion());
        put(json, "channelId", channelId);
        put(json, "lifespan", CommonUtil.getLifeCycleId());
        String logPath = CatcherInfo.getInstance().getGameFilePath();
        File log = withLog && logPath != null ? new File(logPath) : null;
        LogUtil.d(TAG, action + " " + json);
        HttpUtil.postActionData(base + "/api/comm/" + action, "params", json.toString(), log, null,
                new HttpUtil.HttpCallbackListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d(TAG, action + " sent: " + result);
                    }

                    @Override
                    public void onFailure(String response, Throwable e) {
                        LogUtil.d(TAG, action + " not sent: " + response);
                    }
                });
    }
}
