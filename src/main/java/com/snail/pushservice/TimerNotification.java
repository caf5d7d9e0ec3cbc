/*
 * Schedules local notifications with AlarmManager. One shared instance holds the icon, title and
 * message given to setNotification. Each notify method turns a time into a delay, wraps the data
 * in a NotificationInfo and passes both to setupAlarm. setupAlarm sends a broadcast to
 * TimerNotificationReceiver at the trigger time and appends the alarm's request code to a
 * comma-separated list in ShareUtil, which cancelNotification uses to cancel every scheduled
 * alarm. calculateTriggerTime relies on isTimePast storing its result in the timeDifference field,
 * so the two must run in that order.
 */
package com.snail.pushservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.util.LogUtil;
import com.snail.util.ShareUtil;
import com.snail.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimerNotification {
	
	private static final String TAG = "TimerNotification";
	
	private static Context sContext;
	private static TimerNotification sTimerNotification;
	private int mSmallIcon, mLargeIcon;
	private String mTitle, mMessage;
	private long timeDifference = 0;
	
	private TimerNotification() {
		mLargeIcon = 0;
	}
	
	/**
	 * Keeps the application context rather than the caller's, so a passed activity is not held;
	 * later calls return the same instance and ignore their argument.
	 */
	public static synchronized TimerNotification getInstance(Context context) {
		if (sContext == null || sTimerNotification == null) {
			sContext = context.getApplicationContext();
			sTimerNotification = new TimerNotification();
		}
		return sTimerNotification;
	}
	
	/**
	 * setNotification must run before any notify call, since setupAlarm hashes the title and
	 * message and throws on null.
	 */
	public void setNotification(int smallIcon, String title, String message) {
		mSmallIcon = smallIcon;
		mLargeIcon = 0;
		mTitle = title;
		mMessage = message;
	}
	
	public void setNotification(int smallIcon, int largeIcon, String title, String message) {
		mSmallIcon = smallIcon;
		mLargeIcon = largeIcon;
		mTitle = title;
		mMessage = message;
	}
	
	public void notifyAt(int hour, int minute) {
		// Day 0 means today; a time already past moves to tomorrow, and a zero delay schedules
		// nothing.
		long delay = calculateTriggerTime(0, hour, minute);
		if (delay > 0) {
			LogUtil.d(TAG, "notification will be triggered in " + delay / 1000 + " seconds");
			NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
			// Day -1 keeps the weekday out of the alarm id; the next-trigger fields stay 0 and
			// is_loop is false for this one-off alarm.
			notificationInfo.setTriggerTime(-1, hour, minute); 
			setupAlarm(notificationInfo, delay);
		}
	}
	
	public void notifyEverydayAt(int hour, int minute) {
		long delay = calculateTriggerTime(0, hour, minute);
		if (delay > 0) {
			LogUtil.d(TAG, "notification will be triggered in " + delay / 1000 + " seconds");
			NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
			notificationInfo.setTriggerTime(-1, hour, minute);
			// The next-trigger fields repeat the same hour and minute and go into the broadcast
			// extras along with is_loop true.
			notificationInfo.setTriggerTimeForNextTime(-1, hour, minute);
			setupAlarm(notificationInfo, delay);
		}
	}
	
	public void notifyWeeklyAt(int day, int hour, int minute) {
		// day uses Calendar's DAY_OF_WEEK numbering, 1 for Sunday to 7 for Saturday, since
		// calculateDay subtracts it from that field.
		long delay = calculateTriggerTime(day, hour, minute);
		if (delay > 0) {
			LogUtil.d(TAG, "notification will be triggered in " + delay / 1000 + " seconds");
			NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, true);
			notificationInfo.setTriggerTime(day, hour, minute);
			notificationInfo.setTriggerTimeForNextTime(day, hour, minute);
			setupAlarm(notificationInfo, delay);
		}
	}
	
	public void notifyAfterMinutes(int minute) {
		if (minute > 0) {
			LogUtil.d(TAG, "notification will be triggered in " + minute + " minutes");
			long currentTime = System.currentTimeMillis();
			// Computed in long, so a minute count above 35791 does not overflow int
			// (35792 × 60000 exceeds Integer.MAX_VALUE).
			long delay = minute * 60L * 1000;
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(currentTime + delay);
			// The hour and minute of the target moment only feed the alarm id; the delay alone
			// decides when the alarm fires.
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minutes = calendar.get(Calendar.MINUTE);
			NotificationInfo notificationInfo = new NotificationInfo(mSmallIcon, mLargeIcon, mTitle, mMessage, false);
			notificationInfo.setTriggerTime(-1, hour, minutes);
			setupAlarm(notificationInfo, delay);
		}
	}
	
	public void cancelNotification() {
		try {
			AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE); // AlarmManager
			// The stored list looks like "12,345,"; split drops the empty entry after the final
			// comma.
			String alarmIds = ShareUtil.read("alarm_id_in_share", "");
			if (!TextUtils.isEmpty(alarmIds)) {
				String[] ids = alarmIds.split(",");
				if (null != ids && ids.length > 0) {
					for (String i : ids) {
						Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
						intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");
						// The intent is rebuilt with the same target, the same action and the
						// stored request code. Extras are not part of PendingIntent matching, so
						// this matches the one made in setupAlarm and cancel removes it.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext,
								Integer.parseInt(i), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						alarmManager.cancel(pendingIntent);
					}
					ShareUtil.clear("alarm_id_in_share");
				}
			}
		} catch (Exception e) {
			// A malformed id makes parseInt throw; the list is cleared here as well.
			LogUtil.e(TAG, e.getMessage(), e);
			ShareUtil.clear("alarm_id_in_share");
		}
	}
	
	private void setupAlarm(NotificationInfo notificationInfo, long delay) {
		// The id is the sum of the hash codes of title, message, hour and minute, with a weekly
		// weekday mixed in, so repeating those values reuses the id and FLAG_UPDATE_CURRENT
		// replaces the earlier alarm.
		int alarmId = notificationInfo.getTitle().hashCode() + notificationInfo.getMessage().hashCode() +
				(String.valueOf(notificationInfo.getTriggerHour())).hashCode() + (String.valueOf(notificationInfo.getTriggerMinute())).hashCode();
		if (notificationInfo.getTriggerDay() >= 1) {
			alarmId = 31 * alarmId + notificationInfo.getTriggerDay();
		}
		
		AlarmManager alarmManager = (AlarmManager) sContext.getSystemService(Context.ALARM_SERVICE);//alarm
		long trigger = System.currentTimeMillis() + delay;
		Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
		intent.setAction("com.snail.pushservice.TIMER_NOTIFICATION");
		intent.putExtra("alarm_id", alarmId);
		intent.putExtra("title", notificationInfo.getTitle());
		intent.putExtra("message", notificationInfo.getMessage());
		intent.putExtra("small_icon", notificationInfo.getSmallIcon());
		intent.putExtra("large_icon", notificationInfo.getLargeIcon());
		intent.putExtra("next_trigger_hour", notificationInfo.getNextTriggerHour());
		intent.putExtra("next_trigger_day_of_week", notificationInfo.getNextTriggerDayOfWeek());
		intent.putExtra("next_trigger_minute", notificationInfo.getNextTriggerMinute());
		intent.putExtra("is_loop", notificationInfo.isLoop());
		LogUtil.d(TAG, "alarm id is " + alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext,	alarmId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// From KitKat on, set() may be delayed for batching, so setExact is used there to fire at
		// the computed time.
		if (Utils.hasKitkat()) {
			setAlarmOnKitkat(alarmManager, trigger, pendingIntent);
		} else {
			setAlarmUnderKitkat(alarmManager, trigger, pendingIntent);
		}
		try {
			String alarm_ids = ShareUtil.read("alarm_id_in_share", "");
			// The leading comma makes the check match whole ids: with the list "12,345," and id
			// 45, ",12,345," does not contain ",45,", so 45 is appended.
			if(!("," + alarm_ids).contains("," + alarmId + ",")) {
				ShareUtil.save("alarm_id_in_share", alarm_ids + alarmId + ",");
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
			ShareUtil.clear("alarm_id_in_share");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setAlarmOnKitkat(AlarmManager am, long trigger, PendingIntent pi) {
		am.setExact(AlarmManager.RTC_WAKEUP, trigger, pi);
	}
	
	private void setAlarmUnderKitkat(AlarmManager am, long trigger, PendingIntent pi) {
		am.set(AlarmManager.RTC_WAKEUP, trigger, pi);
	}
	
	private long calculateTriggerTime(int day, int hour, int minute) {
		int triggerDay = -1;
		// Outside 1..7, including the 0 passed by the daily and one-off methods, today's date is
		// used.
		if (day >= 1 && day <= 7) {
			triggerDay = calculateDay(day);
		} else {
			Calendar calendar = Calendar.getInstance();
			triggerDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		
		// A time already past today (or this week) is moved to the next day (or week)
		if (isTimePast(triggerDay, hour, minute)) {
			// Example: at 10:00 a daily 9:30 gives timeDifference -1800000, so the delay is
			// 86400000 - 1800000 = 84600000 ms, or 23.5 hours; a weekly time adds 604800000, one
			// week, instead.
			if (timeDifference < 0) {
				long delay = 0;
				if (day >= 1 && day <= 7) {
					delay = timeDifference + 604800000L;
				} else {
					delay = timeDifference + 86400000L;
				}
				if (LogUtil.LEVEL <= Log.VERBOSE) {
					long trigger = System.currentTimeMillis() + delay;
					LogUtil.d(TAG, "notification will be triggered at " + new Date(trigger));
				}
				return delay;
			}
		} else {
			// A difference of exactly 0 returns 0, which callers treat as nothing to schedule.
			if (timeDifference > 0) {
				if (LogUtil.LEVEL <= Log.VERBOSE) {
					long trigger = System.currentTimeMillis() + timeDifference;
					LogUtil.d(TAG, "notification will be triggered at " + new Date(trigger));
				}
				return timeDifference;
			}
		}
		return 0;
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean isTimePast(int day, int hour, int minute) {
		try {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			
			SimpleDateFormat formater = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");//初始化Formater的转换格式
			// Calendar.MONTH counts from 0, hence the +1 above. The fields are not zero-padded,
			// which SimpleDateFormat accepts when parsing numbers. Its default lenient parsing
			// rolls a day from calculateDay that lies past the month's end into the next month.
			String timeStr = year + "." + month + "." + day + "." + hour + "." + minute + ".0";
			Date pastDate = formater.parse(timeStr);
			// Stored in a field instead of returned; calculateTriggerTime reads it right after
			// this call.
			timeDifference = pastDate.getTime() - System.currentTimeMillis();
			if (timeDifference < 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private int calculateDay(int day) {
		Calendar calendar = Calendar.getInstance();
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		int currentDate = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Returns a day of the month, not a weekday. For example, on Wednesday (4) the 10th, a
		// target of Monday (2) gives delta -2, which becomes 5, so the result is 15; the same
		// weekday gives today's date.
		int delta = day - currentDay;
		if (delta < 0) {
			delta = 7 + delta;
			return currentDate + delta;
		} else {
			return currentDate + (day - currentDay);
		}
	}
	
	/**
     * 通知信息
     */
	public class NotificationInfo {
		
		private int smallIcon;
		private int largeIcon;
		private String title, message;
		/**
		 * triggerDayOfWeek is -1 for daily and one-off alarms; setupAlarm mixes it into the id
		 * only when it is 1 or more.
		 */
		private int triggerDayOfWeek, triggerHour, triggerMinute;
		/**
		 * Filled only for repeating alarms and passed on as next_trigger_* extras; otherwise they
		 * stay 0.
		 */
		private int nextTriggerDayOfWeek, nextTriggerHour, nextTriggerMinute;
		private boolean isLoop;
		
		public NotificationInfo(int smallIcon, int largeIcon, String title, String message, boolean isLoop) {
			this.smallIcon = smallIcon;
			this.largeIcon = largeIcon;
			this.title = title;
			this.message = message;
			this.isLoop = isLoop;
		}
		
		public void setTriggerTime(int day, int hour, int minute) {
			this.triggerDayOfWeek = day;
			this.triggerHour = hour;
			this.triggerMinute = minute;
		}
		
		public void setTriggerTimeForNextTime(int day, int hour, int minute) {
			this.nextTriggerDayOfWeek = day;
			this.nextTriggerHour = hour;
			this.nextTriggerMinute = minute;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getMessage() {
			return message;
		}
		
		public int getTriggerDay() {
			return triggerDayOfWeek;
		}
		
		public int getTriggerHour() {
			return triggerHour;
		}
		
		public int getTriggerMinute() {
			return triggerMinute;
		}
		
		public int getNextTriggerDayOfWeek() {
			return nextTriggerDayOfWeek;
		}
		
		public int getNextTriggerHour() {
			return nextTriggerHour;
		}
		
		public int getNextTriggerMinute() {
			return nextTriggerMinute;
		}
		
		public int getSmallIcon() {
			return smallIcon;
		}
		
		public int getLargeIcon() {
			return largeIcon;
		}
		
		public boolean isLoop() {
			return isLoop;
		}
		
		/**
		 * equals and hashCode use the same fields, leaving out the icons, so equal objects hash
		 * alike; both throw if a title or message is null.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof NotificationInfo) {
				NotificationInfo i = (NotificationInfo) o;
				if (i.getMessage().equals(message) && 
					i.getTitle().equals(title) &&
					i.isLoop()==isLoop &&
					i.getTriggerHour()==triggerHour &&
					i.getTriggerMinute()==triggerMinute &&
					i.getTriggerDay()==triggerDayOfWeek) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			int loopHash = isLoop ? 1:0;
			return message.hashCode()+title.hashCode()+triggerHour+triggerMinute+triggerDayOfWeek+loopHash;
		}
	}

}
