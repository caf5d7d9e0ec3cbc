/*
 * Turns a received push message into a system notification whose tap opens an activity for the
 * NOTIFIER_NAME action, passing the id, title, message and expand text as extras. notify checks
 * the switches stored in the "client_preferences" file, may show a toast, then builds the
 * notification with Notification.Builder on Jelly Bean and later or by setting Notification fields
 * on older systems. Icons and switches are read again from those preferences on every call, so
 * values written there apply from the next message.
 */
package com.snail.pushservice;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.snail.util.LogUtil;
import com.snail.util.SnailUtil;
import com.snail.util.Utils;

import java.util.Random;

public class Notifier {

	private static final String LOGTAG = LogTool.makeLogTag(Notifier.class);
	
	/**
	 * Action string built from the app package; both notify paths launch it as an activity, so a
	 * tap opens whatever activity handles this action.
	 */
	public static final String NOTIFIER_NAME = SnailUtil.getAppPackage() + ".LaunchNotifier";
	
	private Context context;
	private SharedPreferences sharedPrefs;
	private NotificationManager notificationManager;
	
	public Notifier(Context context) {
		this.context = context;
		// Same preferences file that SnailPush writes IS_SHUT_DOWN into; every getter below reads
		// from it.
		this.sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void notify(String notificationId, String notificationApiKey, String notificationTitle, String notificationMessage, String notificationExpand) {
		
		LogUtil.d("TAG", "notify()...");
		LogUtil.d("TAG", "notificationId=" + notificationId);
		LogUtil.d("TAG", "notificationApiKey=" + notificationApiKey);
		LogUtil.d("TAG", "notificationTitle=" + notificationTitle);
		LogUtil.d("TAG", "notificationMessage=" + notificationMessage);
		
		// Counts as enabled when the key was never written; when disabled nothing is shown, not
		// even the toast.
		if (isNotificationEnabled()) {
			
			if (isNotificationToastEnabled()) {
				Toast.makeText(context, notificationMessage, Toast.LENGTH_LONG).show();		
			}
			
			if (Utils.hasJellyBean()) {
				LogUtil.d("TAG", "notify on jelly bean");
				notifyOnJellyBean(notificationId, notificationApiKey, notificationTitle, notificationMessage, notificationExpand);
			} else {
				LogUtil.d("TAG", "notify under jelly bean");
				notifyUnderJellyBean(notificationId, notificationApiKey, notificationTitle, notificationMessage, notificationExpand);
			}
			
		} else {
			Log.w(LOGTAG, "Notificaitons disabled.");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void notifyOnJellyBean(String notificationId, String notificationApiKey, String notificationTitle, String notificationMessage, String notificationExpand) {
		Notification.Builder builder = new Notification.Builder(context)
		.setContentTitle(notificationTitle)
		.setContentText(notificationMessage)
		.setSmallIcon(getNotificationIcon())
		.setDefaults(Notification.DEFAULT_ALL)
		.setAutoCancel(true)
		.setWhen(System.currentTimeMillis())
		.setTicker(notificationMessage);
		// From Android 8 a notification without a channel is dropped: it takes MobileSDK's "default".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId("default");
		}

		// Zero is the default when no large icon is stored, and there is then no resource to
		// decode, so the large icon is set only for a nonzero id.
		if (0 != getLargeNotificationIcon()) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), getLargeNotificationIcon()));
		}
		
		Intent notificationIntent = new Intent(NOTIFIER_NAME);
		notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
		notificationIntent.putExtra("NOTIFICATION_TITLE", notificationTitle);
		notificationIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
		notificationIntent.putExtra("NOTIFICATION_EXPAND", notificationExpand);
		
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// The random value is both the PendingIntent request code and the notification id, so each
		// message gets its own entry instead of replacing the last. Two calls in the same
		// millisecond share a seed and therefore an id, and the later one replaces the earlier.
		int requestID = new Random(System.currentTimeMillis()).nextInt();
		
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setContentIntent(contentIntent);
		
		notificationManager.notify(requestID, builder.build());
	}

	private void notifyUnderJellyBean(String notificationId, String notificationApiKey, String notificationTitle, String notificationMessage, String notificationExpand) {
		// Older path: it sets Notification fields directly, uses the title rather than the message
		// as ticker text, and ORs in the sound and vibrate flags from the settings, which default
		// to on.
		Notification notification = new Notification();
		notification.icon = getNotificationIcon();
		
		notification.defaults = Notification.DEFAULT_ALL;
		
		if (isNotificationSoundEnabled()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		
		if (isNotificationVibrateEnabled()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// Auto-cancel removes the notification from the shade once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		
		notification.tickerText = notificationTitle;

		Intent notificationIntent = new Intent(NOTIFIER_NAME);
		notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
		notificationIntent.putExtra("NOTIFICATION_TITLE", notificationTitle);
		notificationIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
		notificationIntent.putExtra("NOTIFICATION_EXPAND", notificationExpand);
		
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		int requestID = new Random(System.currentTimeMillis()).nextInt();
		
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notification.setLatestEventInfo(context, notificationTitle, notificationMessage,
				contentIntent);
		
		notificationManager.notify(requestID, notification);
	}
	
	/**
	 * Resource id stored under NOTIFICATION_ICON; 0 when unset.
	 */
	private int getNotificationIcon() {
		return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
	}
	
	private int getLargeNotificationIcon() {
		return sharedPrefs.getInt("NOTIFICATION_ICON_LARGE", 0);
	}
	
	private boolean isNotificationEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
	}
	
	private boolean isNotificationSoundEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}
	
	private boolean isNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
	}
	
	/**
	 * Unlike the other switches, the toast stays off unless it is turned on explicitly.
	 */
	private boolean isNotificationToastEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
	}

}
