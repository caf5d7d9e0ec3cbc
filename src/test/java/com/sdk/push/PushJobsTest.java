package com.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;


import com.android.gl2jni.GL2JNIActivity;
import com.ralvavik.aowd.run.Engine;
import com.ralvavik.aowd.run.PushServer;
import com.sdk.anysdk.AnySDKFactory;
import com.snail.pushservice.BootCompleteReceiver;
import com.snail.pushservice.NotificationService;
import com.snail.pushservice.SnailPush;
import com.snail.pushservice.TimerNotification;
import com.snail.pushservice.TimerNotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/**
 * The local notifications (after N seconds, at a time, weekly), the push service with the push
 * server's stand-in, and the Google push answer, each driven from the start by the engine's
 * messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private ActivityController<GL2JNIActivity> start;
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Engine.clear();
        // The singletons keep the application of the test before; each test has a new one.
        forget(TimerNotification.class, "sTimerNotification");
        forget(SnailPush.class, "serviceManager");
        start = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    @After
    public void tearDown() {
        SnailPush.stopPushService();
    }

    private static void forget(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String appLabel() {
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    private List<Notification> shown() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification lastShown() {
        List<Notification> all = shown();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Fires the alarm: its broadcast goes to TimerNotificationReceiver, handed over directly because
     * this build's Robolectric registers no manifest receivers.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TimerNotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        alarms.getNextScheduledAlarm();
        new TimerNotificationReceiver().onReceive(app, broadcast);
        idle();
    }

    @Test
    public void aNotificationAfterSecondsIsShownWithTitleAndText() {
        long before = System.currentTimeMillis();
        assertTrue(Engine.post("PLATFORM_FUNC_STARTANOTFI", "token", 120, "Your crops are ready"));
        idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long delay = alarm.getTriggerAtMs() - before;
        assertTrue("about two minutes, was " + delay, delay >= 119_000 && delay <= 125_000);

        fire(alarms.peekNextScheduledAlarm());
        Notification n = lastShown();
        assertNotNull(n);
        assertEquals(appLabel(), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a one-time notification is not set again
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aNotificationAtADateAndTimeIsShown() {
        assertTrue(Engine.post("PLATFORM_FUNC_STARTANOTFIWITHDAY", "token", "2031-05-06 08:30:00", "Daily gift"));
        idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        fire(alarms.peekNextScheduledAlarm());
        assertEquals("Daily gift", lastShown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aWeeklyNotificationIsShownAndSetAgain() {
        // 2031-05-09 is a Friday
        assertTrue(Engine.post("PLATFORM_FUNC_STARTANOTFIWITHWEEK", "token", "2031-05-09 21:15:00", "Weekly raid"));
        idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.FRIDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));

        fire(alarms.peekNextScheduledAlarm());
        Notification n = lastShown();
        assertEquals(appLabel(), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Weekly raid", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ShadowAlarmManager.ScheduledAlarm again = alarms.peekNextScheduledAlarm();
        assertNotNull("the weekly notification is set again", again);
        at.setTimeInMillis(again.getTriggerAtMs());
        assertEquals(Calendar.FRIDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aDateInAWrongFormatIsRefused() {
        assertTrue(Engine.post("PLATFORM_FUNC_STARTANOTFIWITHWEEK", "token", "Friday 21:15", "Weekly raid"));
        assertTrue(Engine.post("PLATFORM_FUNC_STARTANOTFIWITHDAY", "token", "2031/05/06 08:30", "Daily gift"));
        idle();
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void thePushServiceLogsInAndShowsAServerNotificationAndStops() throws Exception {
        PushServer.start();
        // the start handed config.ini [snail_push] to the push service
        SharedPreferences prefs = app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        assertEquals(PushServer.HOST, prefs.getString("XMPP_HOST", null));
        assertEquals(PushServer.PORT, prefs.getInt("XMPP_PORT", 0));
        assertFalse(prefs.getBoolean("IS_SHUT_DOWN", true));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        assertTrue(PushServer.log().toString(), PushServer.await("tls ", 20_000));
        assertTrue(PushServer.log().toString(), PushServer.await("login push_client/AndroidpnClient", 20_000));
        // registered: the account is kept for the next start
        assertEquals("push_client", prefs.getString("XMPP_USERNAME222", null));

        assertEquals(1, PushServer.sendNotification("42", "aowd-push", "Event", "The dragon is back", ""));
        Notification n = null;
        for (int i = 0; i < 200 && n == null; i++) {
            Thread.sleep(25);
            idle();
            n = lastShown();
        }
        assertNotNull("the server's notification is shown", n);
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The dragon is back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        SnailPush.stopPushService();
        assertTrue(prefs.getBoolean("IS_SHUT_DOWN", false));
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(PushServer.log().toString(), PushServer.await("disconnect ", 10_000));
    }

    @Test
    public void afterABootThePushServiceStartsAgainFromTheStoredSettings() {
        shadowOf(app).clearStartedServices();
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // not after it was stopped
        SnailPush.stopPushService();
        shadowOf(app).clearStartedServices();
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void googlePushAnswersWithTheChannelsRegistrationId() {
        assertTrue(Engine.post("PLATFORM_FUNC_GOOGLE_PUSH"));
        idle();
        Engine.Sent answer = Engine.last("PLATFORM_CALLBACK_GOOGLE_PUSH");
        assertNotNull(answer);
        assertEquals(1, answer.values.size());
        assertEquals(AnySDKFactory.SDK_INSTANCE.GoogleGCMRegId(start.get()), answer.values.get(0));
    }
}
