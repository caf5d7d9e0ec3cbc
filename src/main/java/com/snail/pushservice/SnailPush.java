/*
 * Static entry point for the push client. init asks a server whether push should be on and then
 * starts or stops the service, and the start and stop methods record that choice as the
 * IS_SHUT_DOWN flag in "client_preferences". All calls share one ServiceManager, created on first
 * use with the application context.
 */
package com.snail.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.snail.SnailApp;
import com.snail.util.HttpUtil;
import com.snail.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SnailPush {
	
	private static ServiceManager serviceManager;
	
	/** 
	 * 初始化推送服务
	 * @param url
	 */
	public static void init(String url, final String apiKey, final String host, final String port) {
		
		Context context = SnailApp.getContext();
		final SharedPreferences prefs = context.getSharedPreferences("client_preferences", 0);
		try {
			// Read before the request. The default true treats a client that never started as
			// already shut down, so stopPushService runs only when the flag shows an earlier
			// start.
			final boolean state = prefs.getBoolean("IS_SHUT_DOWN", true);
			HttpUtil.get(url, new HttpUtil.HttpCallbackListener() {
				
				@Override
				public void onSuccess(String response) {
					Log.d("TAG", "SnailPush init onSuccess = " + response);
					try {
						JSONObject object = new JSONObject(response);
						// The value is turned into a string, and only "true" in any letter case
						// counts. A missing isPush key throws JSONException, which is caught and
						// leaves the service unchanged.
						if (Boolean.valueOf(object.get("isPush").toString())) {
							startPushService(apiKey, host, port);
						} else {
							if (!state) {
								stopPushService();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String url, Throwable throwable) {
					// When the switch cannot be fetched, the service is started anyway.
					startPushService(apiKey, host, port);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void startPushService(String apiKey, String host, String port) {
		Context context = SnailApp.getContext();
		LogUtil.d("TAG", "context is " + context);
		SharedPreferences prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IS_SHUT_DOWN", false);
		editor.commit();
		serviceManager = getServiceManager();
		serviceManager.setConnection(apiKey, host, port);
		// getIdentifier returns 0 when the app package has no drawable with that name.
		serviceManager.setNotificationIcon(context.getResources().getIdentifier("notification", "drawable", context.getPackageName()));
		serviceManager.setLargeNotificationIcon(context.getResources().getIdentifier("notification_large", "drawable", context.getPackageName()));
		serviceManager.startService();
	}
	
	public static void stopPushService() {
		Context context = SnailApp.getContext();
		SharedPreferences prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IS_SHUT_DOWN", true);
		editor.commit();
		// When stop comes before any start in this process, only the flag is written.
		if (serviceManager != null) {
			serviceManager.stopService();
		}
	}

	/**
	 * Synchronized, so concurrent first calls create only one ServiceManager.
	 */
	private static synchronized ServiceManager getServiceManager() {
		if (serviceManager == null) {
			serviceManager = new ServiceManager(SnailApp.getContext());
		}
		return serviceManager;
	}
	
}
