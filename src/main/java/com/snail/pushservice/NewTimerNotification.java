/*
 * Schedules local notifications through AlarmManager for one time of day, a daily or weekly
 * repeat, or a delay in milliseconds. Callers fetch the shared instance, set icons and text with
 * setNotification, then call a notify method. Each notify method wraps the current content in a
 * NotificationInfo, computes the delay, and passes both to setupAlarm, which sends the fields as
 * extras to TimerNotificationReceiver. calculateTriggerTime reads timeDifference right after
 * isTimePast writes it, so those two calls must stay in that order.
 */
package com.snail.pushservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.snail.util.LogUtil;
import com.snail.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p> 
 * @ClassName : com.snail.pushservice.NewTimerNotification 
 * @Description :
 * 用户自定义的timer notification
 * 比较传统下用定时器进行设置
 */
public class NewTimerNotification {
	private static final String TAG = "TimerNotification";

	/**
	 * Both statics are set together on the first getInstance call and reused after that; later
	 * calls ignore their context argument.
	 */
	private static NewTimerNotification sTimerNotification = null;
	private static Context sContext = null;

	private int mSmallIcon;
	private int mLargeIcon = 0;
	private String mTitle;
	private String mMessage;
	/**
	 * Milliseconds from now to the target time, written by isTimePast and read straight afterwards
	 * by calculateTriggerTime.
	 */
	private long timeDifference = 0l;

	private NewTimerNotification() {

	}

	public static synchronized NewTimerNotification getInstance(Context context) {
		if (sContext == null || sTimerNotification == null) {
			sContext = context.getApplicationContext();
			sTimerNotification = new NewTimerNotification();
		}
		return sTimerNotification;
	}

	public void setNotification(int smallIcon, String title, String message) {
		mSmallIcon = smallIcon;
		// The short form clears any large icon left by an earlier call.
		mLargeIcon = 0;
		mTitle = title;
		mMessage = message;
	}

	public void setNotification(int smallIcon, int largeIcon, String title,
			String message) {
		mSmallIcon = smallIcon;
		mLargeIcon = largeIcon;
		mTitle = title;
		mMessage = message;
	}

	public void notifyAt(int hour, int minute) {
		// Day 0 lies outside Sunday..Saturday, so the target is today at hour:minute, or tomorrow
		// if that time has passed; a result of 0 schedules nothing.
		long interve = calculateTriggerTime(0, hour, minute);
		if (interve > 0) {
			LogUtil.d(TAG, "notification will be triggered in "
					+ interve / 1000 + " seconds");
			NotificationInfo info = new NotificationInfo(mSmallIcon,
					mLargeIcon, mTitle, mMessage, false);
			// Day -1 leaves the alarm action without a "#day" suffix; the next-trigger fields stay
			// 0 and is_loop is false.
			info.setTriggerTime(-1, hour, minute);
			setupAlarm(info, interve);
		}
	}

	public void notifyEverydayAt(int hour, int minute) {
		long interve = calculateTriggerTime(0, hour, minute);
		if (interve > 0) {
			LogUtil.d(TAG, "notification will be triggered in "
					+ interve / 1000 + " seconds");
			NotificationInfo info = new NotificationInfo(mSmallIcon,
					mLargeIcon, mTitle, mMessage, true);
			info.setTriggerTime(-1, hour, minute);
			// The next-trigger fields repeat the same time and are sent as extras together with
			// is_loop true.
			info.setTriggerTimeForNextTime(-1, hour, minute);
			setupAlarm(info, interve);
		}
	}

	public void notifyWeeklyAt(int dayOfWeek, int hour, int minute) {
		long interve = calculateTriggerTime(dayOfWeek, hour, minute);
		if (interve > 0) {
			LogUtil.d(TAG, "notification will be triggered in "
					+ interve / 1000 + " seconds");
			NotificationInfo info = new NotificationInfo(mSmallIcon,
					mLargeIcon, mTitle, mMessage, true);
			info.setTriggerTime(dayOfWeek, hour, minute);
			info.setTriggerTimeForNextTime(dayOfWeek, hour, minute);
			setupAlarm(info, interve);
		}
	}

	public void notifyAfter(long ms) {
		// The delay is relative to now; trigger day, hour and minute stay 0, so the alarm action
		// is the title and message followed by "00".
		if (ms > 0) {
			LogUtil.d(TAG, "notification will be triggered in " + ms
					/ 1000 + " seconds");
			NotificationInfo info = new NotificationInfo(mSmallIcon,
					mLargeIcon, mTitle, mMessage, false);
			setupAlarm(info, ms);
		}
	}

	public void cancelNotification() {
		try {
			Intent intent = new Intent();
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}

	// 设置闹钟
	private void setupAlarm(NotificationInfo info, long time) {
		AlarmManager alarmManager = (AlarmManager) sContext
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP alarms take wall-clock time, so the relative delay is added to the current
		// time.
		time = System.currentTimeMillis() + time;
		Intent intent = new Intent(sContext, TimerNotificationReceiver.class);
		// The action sets the PendingIntent apart by title, message, hour, minute and weekly day;
		// extras are not compared when Android matches PendingIntents. The cancel below therefore
		// replaces any alarm with the same action, while alarms with different actions coexist.
		// Example: "Hi", "Go", 9:05, day 2 gives "HiGo95#2".
		intent.setAction(info.getTitle() + info.getMessage()
				+ info.getTriggerHour() + info.getTriggerMinute()
				+ (info.getTriggerDay() > 0 ? "#" + info.getTriggerDay() : ""));
		intent.putExtra("title", info.getTitle());
		intent.putExtra("message", info.getMessage());
		intent.putExtra("small_icon", info.getSmallIcon());
		intent.putExtra("large_icon", info.getLargeIcon());
		intent.putExtra("next_trigger_hour", info.getNextTriggerHour());
		intent.putExtra("next_trigger_minute", info.getNextTriggerMinute());
		intent.putExtra("next_trigger_day_of_week",
				info.getNextTriggerDayOfWeek());
		intent.putExtra("is_loop", info.isLoop());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(sContext, 0,
				intent, 0);
		alarmManager.cancel(pendingIntent);
		// From KitKat on, AlarmManager.set may fire inexactly, so setExact is used there to keep
		// the requested time.
		if (Utils.hasKitkat())
			setAlarmOnKitkat(alarmManager, time, pendingIntent);
		else
			setAlarmUnderKitkat(alarmManager, time, pendingIntent);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setAlarmOnKitkat(AlarmManager alarmManager, long time,
			PendingIntent pendingIntent) {
		alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}

	private void setAlarmUnderKitkat(AlarmManager alarmManager, long time,
			PendingIntent pendingIntent) {
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}

	private long calculateTriggerTime(int dayOfWeek, int hour, int minute) {
		// Defaults to today's day of the month; a valid weekday replaces it with the date of the
		// next such day, which may exceed the month's length.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY) {
			day = calculateDay(dayOfWeek);
		}
		boolean isTimePast = isTimePast(day, hour, minute);

		// Example: at 10:00 with a daily target of 9:30, timeDifference is -1,800,000 ms; adding
		// 86,400,000 gives 84,600,000 ms (23.5 hours). A weekly target adds 604,800,000 ms
		// instead.
		if (isTimePast && timeDifference < 0) {
			long interval;
			if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY) {
				interval = timeDifference + 7 * 24 * 60 * 60 * 1000;
			} else {
				interval = timeDifference + 60 * 60 * 1000 * 24;
			}
			if (LogUtil.LEVEL <= Log.VERBOSE) {
				long time = System.currentTimeMillis() + interval;
				LogUtil.d(TAG, "notification will be triggered at "
						+ new Date(time));
			}
			return interval;
		} else if (!isTimePast && timeDifference > 0) {
			if (LogUtil.LEVEL <= Log.VERBOSE) {
				long time = System.currentTimeMillis() + timeDifference;
				LogUtil.d(TAG, "notification will be triggered at "
						+ new Date(time));
			}
			return timeDifference;
		}
		// Reached, for example, when the target is exactly now; callers treat 0 as nothing to
		// schedule.
		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isTimePast(int day, final int hour, final int minute) {
		try {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, while the MM pattern counts from 1.
			int month = calendar.get(Calendar.MONTH) + 1;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
			// SimpleDateFormat is lenient by default, so a day beyond the month's end, as
			// calculateDay can return, rolls over into the next month.
			String dateString = year + "." + month + "." + day + "." + hour
					+ "." + minute + "." + 00;
			Date date = sdf.parse(dateString);
			timeDifference = date.getTime() - System.currentTimeMillis();
			if (timeDifference < 0) // timedifference < 0代表时间过了，timedifference
									// > 0代表时间没过
			{
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private int calculateDay(int dayOfWeek) {
		// Example: on Wednesday (4) the 10th, Monday (2) gives 10 + 7 - 2 = 15 and Friday (6)
		// gives 12; today's own weekday returns today.
		int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int monthDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if ((dayOfWeek - weekDay) < 0) {
			return monthDay + 7 + (dayOfWeek - weekDay);
		} else {
			return monthDay + (dayOfWeek - weekDay);
		}
	}

	/**
	 * One scheduled notification: its content, the trigger slot used to build the alarm action,
	 * and the next-trigger slot sent along as extras.
	 */
	public class NotificationInfo {
		private int smallIcon;
		private int largeIcon;
		private String title;
		private String message;
		private boolean isLoop;
		private int triggerDayOfWeek;
		private int triggerHour;
		private int triggerMinute;
		private int nextTriggerDayOfWeek;
		private int nextTriggerHour;
		private int nextTriggerMinute;

		public NotificationInfo(int smallIcon, int largeIcon, String title,
				String message, boolean isLoop) {
			this.smallIcon = smallIcon;
			this.largeIcon = largeIcon;
			this.title = title;
			this.message = message;
			this.isLoop = isLoop;
		}

		public void setTriggerTime(int dayOfWeek, int hour, int minute) {
			triggerDayOfWeek = dayOfWeek;
			triggerHour = hour;
			triggerMinute = minute;
		}

		public void setTriggerTimeForNextTime(int dayOfWeek, int hour,
				int minute) {
			nextTriggerDayOfWeek = dayOfWeek;
			nextTriggerHour = hour;
			nextTriggerMinute = minute;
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

		@Override
		public boolean equals(Object o) {
			// Equality and hashCode use title, message, loop flag and trigger day, hour and
			// minute; icons and next-trigger fields are ignored.
			if (o instanceof NotificationInfo) {
				NotificationInfo info = (NotificationInfo) o;
				if (info.getMessage().equals(message)
						&& info.getTitle().equals(title)
						&& info.isLoop() == isLoop
						&& info.getTriggerHour() == triggerHour
						&& info.getTriggerMinute() == triggerMinute
						&& info.getTriggerDay() == triggerDayOfWeek) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			int loop = isLoop ? 1 : 0;
			return message.hashCode() + title.hashCode() + triggerHour
					+ triggerMinute + triggerDayOfWeek + loop;
		}
	}
}
