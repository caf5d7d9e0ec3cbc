/*
 * Collects game events (login, role creation, activation, resource load, start, offline, logout,
 * custom) plus frame rates, and uploads them over HTTP. dataCollectionInit stores game, server,
 * account and channel values in static fields that every collector reads afterwards, so it must
 * run first. Each collect method builds a form string with an act_id, a v_key from buildKey and a
 * pipe-joined extend_data, then posts it to cjUrl through actionUpLoad. Some collectors also send
 * a JSON body through sendActionToServer on a new thread; the JSON builders add device details
 * from SnailUtil and the SnailApp life-cycle ID.
 */
package com.snail.statistic.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.SnailApp;
import com.snail.util.CatcherInfo;
import com.snail.util.HttpUtil;
import com.snail.util.LogUtil;
import com.snail.util.SnailUtil;

import org.json.JSONObject;

/**
 * 日志收集工具类，使用静态方式，方便调用
 */
public class SnailLog {

	/**
	 * Both opens extend_data and ends each of its fields, so the string starts and ends with this
	 * character.
	 */
	public static final String LINE_SEPARATOR = "|";
	public static final String TAG = "SnailLog";
	private static String sAccount;
	private static String sRoleName;
	/**
	 * Target of every form post in actionUpLoad; still null if dataCollectionInit was never
	 * called.
	 */
	private static String cjUrl;
	private static String sChannelId;
	private static String fenBianLv;
	/**
	 * Stays empty unless the nine-argument init sets it, and while empty sendActionToServer sends
	 * nothing, so only form posts go out.
	 */
	static String actionAddress = "";
	/**
	 * File path attached to the zipped upload when a login or resource-load JSON reports failure.
	 */
	static String actionPath = "";
	public static int sGameId;
	private static int sServerId;
	private static String sServerIp;
	/**
	 * Sent as c_type in form posts and as ctype in every JSON body.
	 */
	public static int clientType = 19;

	/**
	 * Must run before any collect call; until then the string fields are null and concatenate into
	 * the params as the text null, and the int fields are 0.
	 */
	public static void dataCollectionInit(int gameId, int server, String serverIp, String account, String roleName, String channelId, String cjUrl, String fenBianLv) {
		SnailLog.sGameId = gameId;
		SnailLog.sServerId = server;
		SnailLog.sServerIp = serverIp;
		SnailLog.sAccount = account;
		SnailLog.sRoleName = roleName;
		SnailLog.sChannelId = channelId;
		SnailLog.cjUrl = cjUrl;
		SnailLog.fenBianLv = fenBianLv;
	}

	/**
	 * Additionally enables the JSON reports by setting actionAddress, and captures the CatcherInfo
	 * game file path once, at init time.
	 */
	public static void dataCollectionInit(int gameId, int server, String serverIp, String account, String roleName, String channelId, String cjUrl, String fenBianLv, String actionAddress) {
		dataCollectionInit(gameId, server, serverIp, account, roleName, channelId, cjUrl, fenBianLv);
		SnailLog.actionAddress = actionAddress;
		actionPath = CatcherInfo.getInstance().getGameFilePath();
	}

	/**
	 * Form post uses act_id 2 and carries act_time, while the JSON report uses tag 4, which adds
	 * server fields, actTime and actResult.
	 */
	public static void collectLogin(final Context context, boolean isSuccess, int actTime) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 2;
		// The key depends on the tag, so each event type gets a different v_key for the same
		// account.
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=" + (isSuccess ? 1 : 0) + "&act_time=" + actTime + "&acount=" + sAccount + "&role_name=" + sRoleName
				+ "&c_ip=" + iPAddress + "&c_type=" + clientType + "&server_ip=" + sServerIp + "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, false, 0);
		actionUpLoad(params, tag);
		sendActionToServer(actionAddress + "/api/comm/login", 4, actTime, isSuccess);//4
	}

	/**
	 * Records role creation as successful.
	 */
	public static void collectCreateRole(final Context context, int actTime) {
		collectCreateRole(context, actTime, true);
	}

	/**
	 * Form act_id is 3 and JSON tag is 5; both carry the time and result.
	 */
	public static void collectCreateRole(final Context context, int actTime, boolean isSuccess) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 3;
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=" + (isSuccess ? 1 : 0) + "&act_time=" + actTime + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType
				+ "&server_ip=" + sServerIp + "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, false, 0);
		actionUpLoad(params, tag);
		sendActionToServer(actionAddress + "/api/comm/createRole", 5, actTime, isSuccess);//5
	}

	/**
	 * act_result is fixed at 1 and no act_time is sent; JSON tag 0 adds no event fields, so the
	 * false result is never written into the JSON.
	 */
	public static void collectActivation(final Context context) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 30;
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=" + 1 + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType + "&server_ip=" + sServerIp
				+ "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, false, 0);
		actionUpLoad(params, tag);
		sendActionToServer(actionAddress + "/api/comm/activate", 0, 0, false);//0
	}

	/**
	 * Delegates with actTime 0.
	 */
	public static void collectLoadResource(final Context context, boolean isSuccess) {
		collectLoadResource(context, isSuccess, 0);
	}

	/**
	 * The form params omit act_time; actTime reaches only the JSON, where tag 3 writes actTime and
	 * actResult, and a failure also attaches actionPath to the upload.
	 */
	public static void collectLoadResource(final Context context, boolean isSuccess, int actTime) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 31;
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=" + (isSuccess ? 1 : 0) + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType
				+ "&server_ip=" + sServerIp + "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, false, 0);
		actionUpLoad(params, tag);
		sendActionToServer(actionAddress + "/api/comm/loadSrc", 3, actTime, isSuccess);
	}

	/**
	 * Only the form post with act_id 10 is sent; there is no JSON report.
	 */
	public static void collectLoginAgain(final Context context, boolean isSuccess) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 10;
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=" + (isSuccess ? 1 : 0) + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType
				+ "&server_ip=" + sServerIp + "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, false, 0);
		actionUpLoad(params, tag);
	}

	/**
	 * act_id 32 with a fixed success result; the JSON uses tag 0, so it holds device fields only.
	 */
	public static void collectStart(final Context context) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 32;
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=" + 1 + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType + "&server_ip=" + sServerIp
				+ "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, false, 0);
		actionUpLoad(params, tag);
		sendActionToServer(actionAddress + "/api/comm/appStart",0, 0, false);//0
	}

	/**
	 * act_id 20 posts only the form; extend_data gains the scene field, so sceneId is sent as
	 * SnailUtil.getSceneID() followed by a colon and sceneId.
	 */
	public static void collectOffLine(final Context context, int actTime, int sceneId) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 20;
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=1&act_time=" + actTime + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType
				+ "&server_ip=" + sServerIp + "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, true, sceneId);
		actionUpLoad(params, tag);
	}

	/**
	 * act_id 33 with the scene field in extend_data; JSON tag 7 adds server ID and IP but no time
	 * or result.
	 */
	public static void collectLogout(final Context context, int actTime, int sceneId) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		int tag = 33;
		String key = buildKey(sGameId, sServerId, tag, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + tag + "&act_result=1&act_time=" + actTime + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType
				+ "&server_ip=" + sServerIp + "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + getExtendData(context, true, sceneId);
		actionUpLoad(params, tag);
		sendActionToServer(actionAddress + "/api/comm/logoutGame",7, 0, false);
	}

	/**
	 * The caller supplies act_id, and extendData is sent verbatim in place of getExtendData, so
	 * the caller must format it.
	 */
	public static void collectCustomEvent(final Context context, final int actId, final int actTime, String extendData) {
		final String iPAddress = SnailUtil.getIPAddress();
		final String addr = SnailUtil.getMacAddress();
		String key = buildKey(sGameId, sServerId, actId, sAccount);
		String params = "game_id=" + sGameId + "&server_id=" + sServerId + "&act_id=" + actId + "&act_result=1&act_time=" + actTime + "&acount=" + sAccount + "&role_name=" + sRoleName + "&c_ip=" + iPAddress + "&c_type=" + clientType
				+ "&server_ip=" + sServerIp + "&mac_addr=" + addr + "&v_key=" + key + "&start_id=" + SnailApp.getLifeCycleID() + "&extend_data=" + extendData;
		actionUpLoad(params, actId);
	}

	/**
	 * Sends only the JSON with tag 6, which adds server ID and IP.
	 */
	public static void intoGame() {
		sendActionToServer(actionAddress + "/api/comm/intoGame",6, 0, false);
	}

	/**
	 * Posts to actionAddress plus the frame path; unlike sendActionToServer this does not check
	 * for an empty actionAddress, so with no address the path alone is used.
	 */
	public static void sendDeviceFrame(final int frame) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the caller's thread, and any exception from building or sending is
				// printed and dropped.
				try {
					final String json = getFrameJson(frame);
					HttpUtil.transferDataToServer(actionAddress + "/api/comm/frame", json, null, null, new HttpUtil.HttpUpLoadListener() {

						@Override
						public void onSuccess(String responseInfo) {
							LogUtil.d(TAG, "sendDeviceFrame onSuccess " + responseInfo);
						}

						@Override
						public void onFailure(String errorMsg) {
							LogUtil.d(TAG, "sendDeviceFrame onFailure " + errorMsg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Same as the single-argument form, but the caller gives the full target URL.
	 */
	public static void sendDeviceFrame(final String frameIP, final int frame) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String json = getFrameJson(frame);
					LogUtil.d(TAG, "json is " + json);
					HttpUtil.transferDataToServer(frameIP, json, null, null, new HttpUtil.HttpUpLoadListener() {

						@Override
						public void onSuccess(String responseInfo) {
							LogUtil.d(TAG, "sendDeviceFrame onSuccess " + responseInfo);
						}

						@Override
						public void onFailure(String errorMsg) {
							LogUtil.d(TAG, "sendDeviceFrame onFailure " + errorMsg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * The three ints are added before the account is appended, e.g. gameId 10, server 2, tag 3,
	 * account "abc" gives "15abc". This string goes to MD5.encrypt and the result is upper-cased.
	 */
	public static String buildKey(int gameId, int server, int tag, String account) {
		String s = String.valueOf(gameId + server + tag) + account;
		String encrypt = MD5.encrypt(s);
		Log.d(TAG, "encoded key is " + encrypt);
		return encrypt.toUpperCase();
	}

	/**
	 * 拼接 extend_data 参数
	 */
	public static String getExtendData(Context context, boolean hasScene, int sceneId) {
		// With hasScene false this yields 14 fields, each followed by a separator, e.g.
		// "|abi||display|||..." where fields two, four and five are always empty.
		StringBuilder sb = new StringBuilder();
		sb.append(LINE_SEPARATOR);
		sb.append(Build.CPU_ABI);// 获取设备指令集信息类，对应CPU
		sb.append(LINE_SEPARATOR);
		sb.append("");// CPU实时占用
		sb.append(LINE_SEPARATOR);
		sb.append(Build.DISPLAY);// 获取系统版本号（系统显示ID）
		sb.append(LINE_SEPARATOR);
		sb.append("");
		sb.append(LINE_SEPARATOR);
		sb.append("");
		sb.append(LINE_SEPARATOR);
		sb.append(Build.BRAND + " " + Build.MODEL);// 设备品牌、型号
		sb.append(LINE_SEPARATOR);
		sb.append("Android " + Build.VERSION.RELEASE);// 系统版本信息
		sb.append(LINE_SEPARATOR);
		sb.append(SnailUtil.isRoot());// 设备是否root
		sb.append(LINE_SEPARATOR);
		sb.append(SnailUtil.getDeviceID());// 设备ID
		sb.append(LINE_SEPARATOR);
		sb.append(SnailUtil.getProviderName());// 设备运营商
		sb.append(LINE_SEPARATOR);
		sb.append(SnailUtil.getNetWorkType() + "");// 网络类型
		sb.append(LINE_SEPARATOR);
		sb.append(fenBianLv);// 设备分辨率
		sb.append(LINE_SEPARATOR);
		sb.append(SnailUtil.getAppVersion());// SDK 版本号
		sb.append(LINE_SEPARATOR);
		sb.append(sChannelId);// 推广渠道
		sb.append(LINE_SEPARATOR);
		// Only offline and logout pass true; they append a fifteenth field of the form
		// sceneID:sceneId.
		if (hasScene) {
			sb.append(SnailUtil.getSceneID());// 场切ID
			sb.append(":");
			sb.append(sceneId);
			sb.append(LINE_SEPARATOR);
		}
		return sb.toString();
	}

	/**
	 * Posts the form params to cjUrl; results are only logged with the act_id, and nothing retries
	 * or reports back to the caller.
	 */
	private static void actionUpLoad(String params, final int tag) {
		HttpUtil.post(cjUrl, params, new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "collectionUpLoad success actId = " + tag + " result is " + result);
			}

			@Override
			public void onFailure(String errorMsg, Throwable e) {
				LogUtil.d(TAG, "collectionUpLoad failure actId = " + tag + " errorMsg is " + errorMsg);
				e.printStackTrace();
			}
		});
	}

	/**
	 * 发送数据到服务端日志管理
	 */
	private static void sendActionToServer(final String path, final int tag, final int actTime, final Boolean isSuccess) {
		// Returns before any JSON or thread is made when no action address was configured.
		if (TextUtils.isEmpty(actionAddress)) {
			return;
		}
		// The JSON is built on the calling thread, so device values reflect the moment of the
		// event; isSuccess is unboxed here.
		final String actionJson = getActionJson(tag, actTime, isSuccess ? 1 : 0);
		LogUtil.d(TAG, "sendActionToServer json is " + actionJson);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Local name hides the static field, hence the class qualifier. Only tags 3 and 4
				// on failure attach the saved file path; all other uploads pass an empty path.
				String actionPath = (tag == 3 || tag == 4) ? (isSuccess ? "" : SnailLog.actionPath) : "";
				HttpUtil.transferZipDataToServer(path, actionJson, actionPath, "", new HttpUtil.HttpUpLoadListener() {
					@Override
					public void onSuccess(String responseInfo) {
						LogUtil.d(TAG, "sendActionToServer onSuccess " + responseInfo + " 事件 tag = " + tag);
					}

					@Override
					public void onFailure(String errorMsg) {
						LogUtil.d(TAG, "sendActionToServer onFailure " + errorMsg + " 事件 tag = " + tag);
					}
				});
			}
		}).start();
	}

	/**
	 * Fields shared by all tags come first; the tag then picks extras. Tag 3 adds time and result,
	 * 4 and 5 add server fields too, 6 and 7 add server fields only, and any other tag, such as 0,
	 * adds nothing.
	 */
	private static String getActionJson(int tag, int actTime, int actResult) {
		JSONObject json = new JSONObject();
		try {
			json.put("gameId", sGameId);
			json.put("ctype", clientType);
			json.put("arch", SnailUtil.getCpuFramework());// 设备CPU架构
			// Divided twice by 1024 and sent as a string, e.g. 2147483648 gives "2048". The frame
			// JSON sends the same value as a number.
			json.put("fmemory", String.valueOf(SnailUtil.getFreeMemorySize() / 1024 / 1024));// 剩余内存（MB）
			json.put("device", SnailUtil.getDeviceName());// 设备名 品牌+型号 如三星7816W
			json.put("osver", SnailUtil.getOSVersion());// 操作系统版本 如iOS：
			// iOS8.3安卓：Android
			// 4.4.2
			json.put("isRoot", SnailUtil.isRoot() ? 1 : 0);// 当前设备是否Root
			// 1-是
			// 0-否
			json.put("guid", SnailUtil.getDeviceID());// 唯一标识
			json.put("networkState", SnailUtil.getNetWorkType());// 当前网络状态
			// Height comes first, e.g. "1920*1080".
			json.put("dpi", SnailUtil.getScreenHeight() + "*" + SnailUtil.getScreenWidth());// dpi
			json.put("version", SnailUtil.getAppVersion());// 当前SDK版本号
			json.put("channelId", sChannelId);// 渠道ID
			json.put("lifespan", SnailApp.getLifeCycleID());// 当前生命ID
			if (tag == 3) {
				json.put("actTime", actTime);
				json.put("actResult", actResult);
			} else if (tag == 4 || tag == 5) {
				json.put("serverId", sServerId);
				json.put("serverIp", sServerIp);
				json.put("actTime", actTime);
				json.put("actResult", actResult);
			} else if (tag == 6||tag==7){
				json.put("serverId", sServerId);
				json.put("serverIp", sServerIp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Built fresh for each frame report, carrying frame rate, memory use and device fields but no
	 * server or account data.
	 */
	static String getFrameJson(int frame) {
		JSONObject json = new JSONObject();
		try {
			json.put("frame", frame);//当前帧率
			json.put("ctype", clientType);
			json.put("gameId", sGameId);//游戏ID
			json.put("arch", SnailUtil.getCpuFramework());// 设备CPU架构
			// Divided by 1024 only once, unlike restRam, which is divided twice.
			json.put("costRam", SnailUtil.getRunningAppProcessInfo()/1024 );// 当前所占内存(M)
			json.put("restRam", SnailUtil.getFreeMemorySize() / 1024 / 1024);// 剩余内存（MB）
			json.put("device", SnailUtil.getDeviceName());// 设备名 品牌+型号 如三星7816W
			json.put("osver", SnailUtil.getOSVersion());// 操作系统版本 如iOS：
			// iOS8.3安卓：Android
			// 4.4.2
			json.put("networkState", SnailUtil.getNetWorkType());// 当前网络状态
			json.put("channelId", sChannelId);// 渠道ID
			json.put("lifespan", SnailApp.getLifeCycleID());// 当前生命ID

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
