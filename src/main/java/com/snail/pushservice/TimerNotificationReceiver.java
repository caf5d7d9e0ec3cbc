/*
 * Receives alarm broadcasts and turns each into a status-bar notification. onReceive copies the
 * content and the next-trigger schedule from the intent extras into instance fields, removes the
 * alarm's id from a comma-separated list kept through ShareUtil, and then calls one of two posting
 * methods depending on the platform version. Both posting methods read those fields, so they
 * depend on onReceive having run first. When the loop extra is set, each posting method schedules
 * the next alarm through the TimerNotification singleton: daily when no day of week was given,
 * weekly otherwise.
 */
package com.snail.pushservice;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.snail.util.LogUtil;
import com.snail.util.ShareUtil;
import com.snail.util.Utils;

import java.util.Date;
import java.util.Random;

/**
* This is where you receive triggered alarms.<br/>
* 
*/
public class TimerNotificationReceiver extends BroadcastReceiver	{
	public static final String TAG = "TimerNotification";
	
	public static final String SMALL_ICON = "small_icon";
	public static final String LARGE_ICON = "large_icon";
	public static final String TITLE = "title";
	public static final String MESSAGE = "message";
	
	/**
	 * ALARM_ID is the intent extra that carries the alarm's id, and ALARM_ID_IN_SHARE is the
	 * ShareUtil key of the comma-separated list of ids that are still pending.
	 */
	public static final String ALARM_ID = "alarm_id";
	public static final String ALARM_ID_IN_SHARE = "alarm_id_in_share";
	
	public static final String NOTIFICATION_ID = "notification_id";
	
	public static final String NEXT_TRIGGER_HOUR = "next_trigger_hour";
	public static final String NEXT_TRIGGER_MINUTE = "next_trigger_minute";
	/**
	 * A missing day-of-week extra reads as -1, and the posting methods use -1 to mean a daily
	 * alarm rather than a weekly one.
	 */
	public static final String NEXT_TRIGGER_DAY_OF_WEEK = "next_trigger_day_of_week";
	public static final String IS_LOOP = "is_loop";

	private int smallIcon;
	private int largeIcon;
	private int alarmId;
	private String title;
	private String message;
	private int nextTriggerHour;
	private int nextTriggerMinute;
	private int nextTriggerDayOfWeek;
	private boolean isLoop;
	
	/**
	 * Set on every broadcast in onReceive; both posting methods use it for resources, system
	 * services and the launch intent's package name.
	 */
	private Context context;
	
	/**
	* Override to create your own notification to the user.<br/><br/>
	* 
    * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
    */
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.d(TAG, this+" triggered now at "+(new Date()));
		
		this.context = context;
		// Missing extras fall back to 0 for the id, both icons, the hour and the minute, and to
		// false for the loop flag.
		this.alarmId = intent.getIntExtra(ALARM_ID, 0);
		this.title = intent.getStringExtra(TITLE);
		this.message = intent.getStringExtra(MESSAGE);
		this.smallIcon = intent.getIntExtra(SMALL_ICON,0);
		this.largeIcon = intent.getIntExtra(LARGE_ICON,0);
		this.nextTriggerHour = intent.getIntExtra(NEXT_TRIGGER_HOUR, 0);
		this.nextTriggerMinute = intent.getIntExtra(NEXT_TRIGGER_MINUTE, 0);
		this.nextTriggerDayOfWeek = intent.getIntExtra(NEXT_TRIGGER_DAY_OF_WEEK, -1);
		this.isLoop = intent.getBooleanExtra(IS_LOOP, false);
		
		// Runs before posting, so the fired id is already gone from the stored list even if
		// building or posting the notification throws.
		removeAlarmIdInShare();
		
		//call Notification
    	if (Utils.hasJellyBean()) {
    		LogUtil.d(TAG, "notify on jelly bean");
    		notifyOnJellyBean();
		} else {
		    LogUtil.d(TAG, "notify under jelly bean");
    		notifyUnderJellyBean();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void notifyOnJellyBean()
	{
		Notification.Builder builder = new Notification.Builder(context)
			.setContentTitle(title)
			.setContentText(message)
			.setSmallIcon(smallIcon)
			.setTicker(message)
			.setWhen(System.currentTimeMillis())
			.setDefaults(Notification.DEFAULT_ALL)
			.setAutoCancel(true);
		// From Android 8 a notification without a channel is dropped: it takes MobileSDK's "default".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId("default");
		}
		
		// A large icon id of 0 means no extra was given, so the resource is decoded only for a
		// nonzero id.
		if(largeIcon!=0)
		{
			Bitmap bMap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
			builder.setLargeIcon(bMap);
		}

		// The id is both the notification id and the PendingIntent request code, so each
		// notification gets its own tap intent. Two broadcasts handled in the same millisecond get
		// the same seed and the same id, and the later one replaces the earlier.
		int id = new Random(System.currentTimeMillis()).nextInt();
		
		//create intent that will be executed when the user taps the notification
		Intent k = new Intent(context.getPackageName() + ".LaunchNotifier");
		// The activity that answers the package-name-plus-".LaunchNotifier" action receives these
		// three extras.
		k.putExtra("NOTIFICATION_ID", id);
		k.putExtra("NOTIFICATION_TITLE", title);
		k.putExtra("NOTIFICATION_MESSAGE", message);

		k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		k.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		k.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		k.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// FLAG_CANCEL_CURRENT drops any pending intent that already uses this request code before
		// creating the new one.
		PendingIntent pendingInt2 = PendingIntent.getActivity(context, id,k, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pendingInt2);
		NotificationManager notMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notMgr.notify(id, builder.build()); 
		
		// Rescheduling reuses the same icons and text, so a looping alarm keeps producing
		// identical notifications.
		if(isLoop)
		{
			TimerNotification tn = TimerNotification.getInstance(context);
			tn.setNotification(smallIcon, largeIcon, title, message);
			if(this.nextTriggerDayOfWeek==-1)
			{
				tn.notifyEverydayAt(this.nextTriggerHour, this.nextTriggerMinute);
			}
			else
			{
				tn.notifyWeeklyAt(nextTriggerDayOfWeek, this.nextTriggerHour, this.nextTriggerMinute);
			}
		}
	}
	
	
	/**
	 * Pre-JELLY_BEAN path: the same id, tap intent and rescheduling as notifyOnJellyBean, but
	 * built as a plain Notification filled in through setLatestEventInfo, and without a large
	 * icon.
	 */
	public void notifyUnderJellyBean()
	{
		Notification notification = new Notification();
		notification.icon = smallIcon;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = message;
		
		PendingIntent pi = null;
		
		int id = new Random(System.currentTimeMillis()).nextInt();
		//create intent that will be executed when the user taps the notification
		Intent k = new Intent(context.getPackageName() + ".LaunchNotifier");
		k.putExtra("NOTIFICATION_ID", id);
		k.putExtra("NOTIFICATION_TITLE", title);
		k.putExtra("NOTIFICATION_MESSAGE", message);

		k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		k.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		k.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		k.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		pi = PendingIntent.getActivity(context, id,k, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notification.setLatestEventInfo(context, title, message, pi);
		// Send the notification to the system.
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
		
		if(isLoop)
		{
			TimerNotification tn = TimerNotification.getInstance(context);
			tn.setNotification(smallIcon, largeIcon, title, message);
			if(this.nextTriggerDayOfWeek==-1)
			{
				tn.notifyEverydayAt(this.nextTriggerHour, this.nextTriggerMinute);
			}
			else
			{
				tn.notifyWeeklyAt(nextTriggerDayOfWeek, this.nextTriggerHour, this.nextTriggerMinute);
			}
		}
	}
	
	/**
	 * Rebuilds the stored list without the entries equal to this alarm's id. For example, "3,7,9,"
	 * with id 7 splits into 3, 7 and 9 and is saved as "3,9,". The method is synchronized on this
	 * instance only, and any exception clears the whole key.
	 */
	private synchronized void removeAlarmIdInShare()
    {
    	try	{
    		StringBuffer strBuf = new StringBuffer();
	    	String originalIDs = ShareUtil.read(ALARM_ID_IN_SHARE, "");
	    	LogUtil.d(TAG, "origin alarm ids are: "+originalIDs);
	    	String[] array = originalIDs.split(",");
	    	if(array!=null && array.length>0)
	    	{
		    	for(String s:array)
		    	{
		    		if(!s.equals(String.valueOf(this.alarmId)))
		    		{
		    			strBuf.append(s).append(",");
		    		}
		    	}
	    	}
	    	
	    	LogUtil.d(TAG, "new alarm ids are: "+strBuf);
	    	ShareUtil.save(ALARM_ID_IN_SHARE, strBuf.toString());
    	} catch (Exception e) {
    		LogUtil.e(TAG, e.getMessage(), e);
		 	ShareUtil.clear(ALARM_ID_IN_SHARE);
		}
    }
}
