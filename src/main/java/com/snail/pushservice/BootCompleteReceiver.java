/*
 * After the device boots, restarts the push service with the connection settings saved in the
 * client_preferences file: API key, XMPP host and port, plus a shut-down flag.
 */
package com.snail.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.snail.util.LogUtil;

/**
 * <p> 
 * @ClassName : com.snail.pushservice.BootCompleteReceiver 
 */
public class BootCompleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			ServiceManager manager = new ServiceManager(context);
			SharedPreferences prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
			String apiKey = prefs.getString("API_KEY", "");
			String host = prefs.getString("XMPP_HOST", "");
			int port = prefs.getInt("XMPP_PORT", 0);
			boolean isShutDown = prefs.getBoolean("IS_SHUT_DOWN", false);
			
			LogUtil.d("TAG", "boot complete with " + apiKey + ", " + host + ", " + port);
			// The service starts only when key and host are non-empty, the port is positive and
			// the shut-down flag is false; with the defaults (empty strings, port 0), nothing
			// starts until settings have been saved.
			if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(host) && port > 0 && (!isShutDown))
			{
				manager.setConnection(apiKey, host, String.valueOf(port));
				// Icons are looked up by name among the app's drawable resources; getIdentifier
				// returns 0 when no such resource exists.
				manager.setNotificationIcon(context.getResources().getIdentifier("notification", "drawable",
						context.getPackageName()));
				manager.setLargeNotificationIcon(context.getResources().getIdentifier("notification_large", "drawable",
						context.getPackageName()));
				manager.startService();
			}
			
		}
	}
}
