/*
 * Schedules local notifications and starts or stops the remote push service for the game activity.
 * Callers share one lazily created instance obtained through getInstance. Each scheduling method
 * gets the TimerNotification for the game activity and sets the icon, the app's label as title and
 * the given text. It then schedules a delay in minutes, a daily hour and minute, or a weekday plus
 * hour and minute, the last two parsed from a date string. Parse and package-lookup failures are
 * logged, and the schedule call is then skipped.
 */
package com.sdk.push;

import android.content.pm.PackageManager;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.ralvavik.aowd.R;
import com.snail.pushservice.SnailPush;
import com.snail.pushservice.TimerNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DevicePushManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(DevicePushManager.class);

    public static DevicePushManager getInstance() {
        // The holder class below is initialized by the JVM on first access, so the instance is
        // created lazily and thread-safely without explicit locking.
        return DevicePushSelf.INSTANCE;
    }


    private static class DevicePushSelf {
        private static final DevicePushManager INSTANCE = new DevicePushManager();
    }

    /**
     * 推送通知
     *
     * @param connect      推送连接
     * @param sDevToken    推送所需
     * @param sDeviceParam 透传参数
     */
    public void submitPush(String connect, String sDevToken, String sDeviceParam) {

        // The argument order differs from this method's parameters: sDeviceParam goes first, then
        // connect, then sDevToken.
        SnailPush.startPushService(sDeviceParam, connect, sDevToken);
    }

    /**
     * 停止推送
     */
    public void stopPush() {
        SnailPush.stopPushService();
    }

    /**
     * 取消所有本地通知
     */
    public void stopNotifyPush() {
        // Cancels through the TimerNotification bound to the current game activity, the same
        // object the scheduling methods use.
        TimerNotification.getInstance(PlatFromDefine.getmGameActivity()).cancelNotification();
    }

    /**
     * 延时推送
     *
     * @param sApnstoken 登录
     * @param nNotifTime 延时秒数
     * @param sConent    推送内容
     */

    public void AfterPush(String sApnstoken, final int nNotifTime, final String sConent) {
        LOGGER.debug("延时推送");
        final TimerNotification notify = TimerNotification.getInstance(PlatFromDefine.getmGameActivity());
        try {
            // The title is the application label read from the package manager for the activity's
            // own package; a NameNotFoundException from that lookup is caught below, before
            // anything is scheduled.
            notify.setNotification(R.drawable.notification, PlatFromDefine.getmGameActivity().getPackageManager()
                            .getPackageInfo(PlatFromDefine.getmGameActivity().getPackageName(), 0)
                            .applicationInfo.loadLabel(PlatFromDefine.getmGameActivity().getPackageManager()).toString(),
                    sConent);
            // Seconds become whole minutes by integer division, e.g. 150 seconds gives 2 minutes,
            // and anything under 60 seconds gives 0.
            notify.notifyAfterMinutes(nNotifTime / 60); // 分钟

        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.error(e, "onAfterPush error.");
        }
    }

    /**
     * 每天定时消息推送
     *
     * @param sApnsToken 登录
     * @param date       推送时间
     * @param sConent    推送内容
     */
    public void AtPush(String sApnsToken, String date, String sConent) {
        LOGGER.debug("每日推送");
        // An empty date string schedules nothing; a null string throws here, because isEmpty is
        // called on it.
        if (date.isEmpty()) {
            return;
        }

        TimerNotification notify = TimerNotification.getInstance(PlatFromDefine.getmGameActivity());
        try {
            // The text must start with this exact pattern; an input whose time part is 21:30:00
            // yields hour 21 and minute 30, and the date part is not passed on.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date dt = null;
            Calendar calendar = Calendar.getInstance();
            // The formatter and the calendar both use the default time zone, so the hour read back
            // equals the hour written in the string.
            dt = sdf.parse(date);
            calendar.setTime(dt);

            LOGGER.debug("date", dt.toString());

            notify.setNotification(R.drawable.notification, PlatFromDefine.getmGameActivity().getPackageManager()
                            .getPackageInfo(PlatFromDefine.getmGameActivity().getApplication().getPackageName(), 0)
                            .applicationInfo.loadLabel(PlatFromDefine.getmGameActivity().getPackageManager()).toString(),
                    sConent);

            // HOUR_OF_DAY is the 24-hour field, 0 to 23, so evening times are not confused with
            // morning ones.
            notify.notifyAt(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        } catch (ParseException e) {
            LOGGER.error(e, "onAtPush error.");
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.error(e, "onAtPush error.");
        }
    }

    /**
     * 每周定时推送
     *
     * @param sApnsToken
     * @param date
     * @param sConent
     */
    public void WeeklyAtPush(String sApnsToken, String date, String sConent) {
        // Uses the same empty-string guard as AtPush: an empty date schedules nothing.
        if (date.isEmpty()) {
            return;
        }
        TimerNotification notify = TimerNotification.getInstance(PlatFromDefine.getmGameActivity());
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date dt = null;
            Calendar calendar = Calendar.getInstance();
            dt = sdf.parse(date);
            calendar.setTime(dt);

            LOGGER.debug("date", dt.toString());
            // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), and that value
            // is what notifyWeeklyAt receives along with the hour and minute.
            LOGGER.debug("calendarWeek", calendar.get(Calendar.DAY_OF_WEEK));

            notify.setNotification(R.drawable.notification, PlatFromDefine.getmGameActivity().getPackageManager()
                            .getPackageInfo(PlatFromDefine.getmGameActivity().getApplication().getPackageName(), 0)
                            .applicationInfo.loadLabel(PlatFromDefine.getmGameActivity().getPackageManager()).toString(),
                    sConent);
            // The weekday is the parsed date's weekday.
            notify.notifyWeeklyAt(calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        } catch (ParseException e) {
            LOGGER.error(e, "onWeeklyAtPush error.");
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.error(e, "onWeeklyAtPush error.");
        }
    }

    /**
     * Returns week when today's DAY_OF_WEEK equals it and 0 otherwise; e.g. on a Monday, 2 gives 2
     * and 3 gives 0.
     */
    private int getCurrentDay(int week) {
        int currentday = 0;
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.DAY_OF_WEEK) == week) {
            currentday = calendar.get(Calendar.DAY_OF_WEEK);
            LOGGER.debug("currentday", String.valueOf(week));
        }
        return currentday;
    }

}
