package com.snail.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.snail.util.LogUtil;

/**
 * Stores the push server settings and the notification icons in "client_preferences", the file
 * that NotificationService, XmppManager, Notifier and BootCompleteReceiver read, and starts or
 * stops NotificationService.
 */
public class ServiceManager {

	private static final String LOGTAG = LogTool.makeLogTag(ServiceManager.class);

	private final Context context;

	private final SharedPreferences sharedPrefs;

	public ServiceManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.sharedPrefs = this.context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * 设置推送服务器连接信息
	 * The port is stored as an int: XmppManager and BootCompleteReceiver read it with getInt.
	 * A port that is no number throws NumberFormatException and nothing is stored.
	 */
	public void setConnection(String apiKey, String host, String port) {
		int xmppPort = Integer.parseInt(port.trim());
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("API_KEY", apiKey);
		editor.putString("XMPP_HOST", host);
		editor.putInt("XMPP_PORT", xmppPort);
		editor.commit();
		LogUtil.d(LOGTAG, "push server is " + host + ":" + xmppPort);
	}

	/** 通知栏小图标资源ID */
	public void setNotificationIcon(int iconId) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("NOTIFICATION_ICON", iconId);
		editor.commit();
	}

	/** 通知栏大图标资源ID，0表示没有 */
	public void setLargeNotificationIcon(int iconId) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("NOTIFICATION_ICON_LARGE", iconId);
		editor.commit();
	}

	public void startService() {
		LogUtil.d(LOGTAG, "startService()...");
		context.startService(new Intent(context, NotificationService.class));
	}

	public void stopService() {
		LogUtil.d(LOGTAG, "stopService()...");
		context.stopService(new Intent(context, NotificationService.class));
	}
}
