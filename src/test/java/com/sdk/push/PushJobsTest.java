package com.sdk.push;

import static org.junit.Assert.assertEquals;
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

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.PushServer;
import com.snail.pushservice.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The local notifications (after N seconds, at a time, weekly), the push service with the push
 * server's stand-in, and the Google push answer, each driven from the start by the engine's
 * messages. Alarms and the boot broadcast reach the receivers the manifest declares.
 * TimerNotification and SnailPush keep the first application they meet for the life of the
 * process; Robolectric makes a new application per test, so each test of theirs has a sandbox of
 * its own (its instrumentedPackages entry names no class and only tells the sandboxes apart).
 */
public class PushJobsTest extends GameStart {

    private Application app;

    @Before
    public void app() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The notifications shown so far with this text, oldest first. */
    private static List<Notification> shown(String text) {
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> found = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (t != null && text.equals(t.toString())) {
                found.add(n);
            }
        }
        return found;
    }

    /**
     * It is in a channel that exists (from Android 8 the system drops one without), and a tap on it
     * brings the running game forward (onNewIntent) instead of starting it anew.
     */
    private void showsAndBringsTheGameForward(Notification n) {
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        int both = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(both, shadowOf(n.contentIntent).getSavedIntent().getFlags() & both);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Fires the next alarm, as the system does when its time comes; its time, or null when none is set. */
    private Calendar nextAlarmFires() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        if (alarm == null) {
            return null;
        }
        alarms().fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        return at(alarm.getTriggerAtMs());
    }

    private static Calendar at(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    private String appLabel() {
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    @Test
    @Config(instrumentedPackages = "com.sdk.push.sandbox.after")
    public void aNotificationAfterSecondsIsShownWithTitleAndText() {
        long posted = System.currentTimeMillis();
        assertTrue(post("PLATFORM_FUNC_STARTANOTFI", "token", 120, "Your crops are ready"));

        Calendar fired = nextAlarmFires();
        assertEquals(120_000, fired.getTimeInMillis() - posted, 1_000);
        List<Notification> n = shown("Your crops are ready");
        assertEquals(1, n.size());
        assertEquals(appLabel(), n.get(0).extras.getString(Notification.EXTRA_TITLE));
        showsAndBringsTheGameForward(n.get(0));
        assertNull("a one-time notification is not set again", nextAlarmFires());

        // a delay past 35,791 minutes (about 25 days) is still ahead
        posted = System.currentTimeMillis();
        assertTrue(post("PLATFORM_FUNC_STARTANOTFI", "token", 40 * 24 * 3600, "Your harvest is ready"));
        assertEquals(Duration.ofDays(40).toMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs() - posted, 60_000);
    }

    @Test
    @Config(instrumentedPackages = "com.sdk.push.sandbox.day")
    public void aNotificationAtADateAndTimeIsShownAndAWrongFormatRefused() {
        assertTrue(post("PLATFORM_FUNC_STARTANOTFIWITHDAY", "token", "2031/05/06 08:30", "Daily gift"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        long posted = System.currentTimeMillis();
        assertTrue(post("PLATFORM_FUNC_STARTANOTFIWITHDAY", "token", "2031-05-06 08:30:00", "Daily gift"));
        Calendar fired = nextAlarmFires();
        assertEquals(8, fired.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, fired.get(Calendar.MINUTE));
        long in = fired.getTimeInMillis() - posted;
        assertTrue("within a day, was " + in, in > 0 && in <= Duration.ofDays(1).toMillis());
        List<Notification> n = shown("Daily gift");
        assertEquals(1, n.size());
        assertEquals(appLabel(), n.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    @Config(instrumentedPackages = "com.sdk.push.sandbox.week")
    public void aWeeklyNotificationIsShownAndSetAgainAndAWrongFormatRefused() {
        assertTrue(post("PLATFORM_FUNC_STARTANOTFIWITHWEEK", "token", "Friday 21:15", "Weekly raid"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // 2031-05-09 is a Friday
        assertTrue(post("PLATFORM_FUNC_STARTANOTFIWITHWEEK", "token", "2031-05-09 21:15:00", "Weekly raid"));
        Calendar first = nextAlarmFires();
        assertEquals(Calendar.FRIDAY, first.get(Calendar.DAY_OF_WEEK));
        assertEquals(21, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, first.get(Calendar.MINUTE));
        List<Notification> n = shown("Weekly raid");
        assertEquals(1, n.size());
        assertEquals(appLabel(), n.get(0).extras.getString(Notification.EXTRA_TITLE));

        // fired ahead of its time here, so set again for the same Friday
        Calendar again = nextAlarmFires();
        assertNotNull("the weekly notification is set again", again);
        assertEquals(first.getTimeInMillis(), again.getTimeInMillis(), 60_000);
        assertEquals(2, shown("Weekly raid").size());

        // the same text and time on another weekday is a second alarm, not a replacement
        int set = alarms().getScheduledAlarms().size();
        assertTrue(post("PLATFORM_FUNC_STARTANOTFIWITHWEEK", "token", "2031-05-10 21:15:00", "Weekly raid"));
        assertEquals(set + 1, alarms().getScheduledAlarms().size());
    }

    @Test
    @Config(instrumentedPackages = "com.sdk.push.sandbox.service")
    public void thePushServiceLogsInAndShowsAServerNotificationAndStops() throws Exception {
        PushServer.start();
        // the start handed config.ini [snail_push] to the push service
        SharedPreferences prefs = app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
        assertEquals(PushServer.HOST, prefs.getString("XMPP_HOST", null));
        assertEquals(PushServer.PORT, prefs.getInt("XMPP_PORT", 0));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        assertTrue(PushServer.log().toString(), PushServer.await("tls ", 20_000));
        assertTrue(PushServer.log().toString(), PushServer.await("login push_client/AndroidpnClient", 20_000));
        // registered: the account is kept for the next start
        assertEquals("push_client", prefs.getString("XMPP_USERNAME222", null));

        // the client listens for notifications only after its login returns, a moment after the
        // server has seen it: sent again until one is shown
        boolean seen = false;
        for (int i = 0; i < 10 && !seen; i++) {
            assertEquals(1, PushServer.sendNotification("42", "aowd-push", "Event", "The dragon is back", ""));
            seen = await(() -> !shown("The dragon is back").isEmpty(), 2_000);
        }
        assertTrue("the server's notification is shown", seen);
        assertEquals("Event", shown("The dragon is back").get(0).extras.getString(Notification.EXTRA_TITLE));
        showsAndBringsTheGameForward(shown("The dragon is back").get(0));

        DevicePushManager.getInstance().stopPush();
        assertTrue(prefs.getBoolean("IS_SHUT_DOWN", false));
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(PushServer.log().toString(), PushServer.await("disconnect ", 10_000));
    }

    @Test
    @Config(instrumentedPackages = "com.sdk.push.sandbox.boot")
    public void afterABootThePushServiceStartsAgainFromTheStoredSettings() {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // not after it was stopped
        DevicePushManager.getInstance().stopPush();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void googlePushAnswersWithTheChannelsEmptyRegistrationId() {
        assertTrue(post("PLATFORM_FUNC_GOOGLE_PUSH"));
        assertEquals(List.of(""), sent("PLATFORM_CALLBACK_GOOGLE_PUSH"));
    }
}
