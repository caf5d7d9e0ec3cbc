package com.snail.util;

import com.snail.SnailApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃收集信息 of the older SDK. The game and channel fields are the ones the start sets on
 * com.snail.mobilesdk.collect.crash.CatcherInfo (GL2JNIActivity.initExceptionCatcher,
 * PerforCollect), read from there so that both versions report the same game.
 */
public class CatcherInfo {

	private static CatcherInfo sInstance;

	private String errorUrl = "";
	private String uploadFileUrl = "";
	private final Map<String, String> paramMap = new HashMap<String, String>();
	private long gameTime;
	private String roleName = "";
	private String account = "";

	private CatcherInfo() {
	}

	public static synchronized CatcherInfo getInstance() {
		if (sInstance == null) {
			sInstance = new CatcherInfo();
		}
		return sInstance;
	}

	private static com.snail.mobilesdk.collect.crash.CatcherInfo shared() {
		return com.snail.mobilesdk.collect.crash.CatcherInfo.getInstance();
	}

	/** 错误上报地址 */
	public String getErrorUrl() {
		return errorUrl;
	}

	/** 日志文件上传地址 */
	public String getUploadFileUrl() {
		return uploadFileUrl;
	}

	/** 游戏日志文件路径 */
	public String getGameFilePath() {
		return shared().getGameFilePath();
	}

	public String getGameId() {
		return shared().getGameId();
	}

	public String getChannelName() {
		return shared().getChannelName();
	}

	public String getChannelID() {
		return shared().getChannelID();
	}

	public String getRoleName() {
		return roleName;
	}

	public String getUserAccount() {
		return account;
	}

	/** 自定义参数, appended to the crash report */
	public Map<String, String> getParamMap() {
		return paramMap;
	}

	/** 游戏时长（秒） */
	public void setGameTime(long seconds) {
		gameTime = seconds;
	}

	/**
	 * 上报的JSON: type 1 = upgrade information, 2 = system (Java) error. "" when it cannot be
	 * built, which the uploads take as "nothing to send".
	 */
	public String getCrashJson(int type) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", type);
			json.put("gameId", getGameId());
			json.put("channel", getChannelName());
			json.put("channelId", getChannelID());
			json.put("account", getUserAccount());
			json.put("roleName", getRoleName());
			json.put("version", SnailUtil.getAppVersion());
			json.put("guid", SnailUtil.getDeviceID());
			json.put("device", SnailUtil.getDeviceName());
			json.put("osver", SnailUtil.getOSVersion());
			json.put("fmemory", SnailUtil.getFreeMemorySize() / 1024 / 1024);
			json.put("ptime", gameTime);
			json.put("lifespan", SnailApp.getLifeCycleID());
			json.put("sceneid", SnailUtil.getSceneID());
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
			return json.toString();
		} catch (JSONException e) {
			LogUtil.e("CatcherInfo", e.getMessage(), e);
			return "";
		}
	}
}
