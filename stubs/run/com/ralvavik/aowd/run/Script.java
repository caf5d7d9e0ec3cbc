package com.ralvavik.aowd.run;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;

import com.tortetro.message.CProjectInvokeMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays a script of engine messages, one per line: {@code NAME i:1 l:2 f:1.5 d:2.5 s:text s:"two words"},
 * {@code wait MS}, {@code shot FILE.png}, {@code push TITLE TEXT} (the push server stand-in sends a
 * notification) and {@code #} comments. A name of CProjectInvokeMessage is a synchronous call whose reply
 * is printed; any other name is posted and the main looper run. After each message and wait, the
 * activities and services the program asked for are started and the notifications it posted printed
 * (as Android would start and show them); during a wait, alarms that fall due go off.
 */
public final class Script {
    /** Writes the top window to a PNG file; given by whoever started the program. */
    public interface Camera {
        void shot(String file) throws IOException;
    }

    /** The services started so far, by class name: Android keeps one instance of each. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static final Set<Notification> PRINTED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int startId;
    private static int pushes;

    private Script() {
    }

    public static void play(Reader script, Camera camera) throws IOException {
        BufferedReader in = new BufferedReader(script);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            List<String> words = split(line);
            String name = words.get(0);
            if (name.equals("wait")) {
                long end = System.currentTimeMillis() + Long.parseLong(words.get(1));
                do {
                    waitFor(100);
                    fireAlarms();
                } while (System.currentTimeMillis() < end);
                startActivities();
                startServices();
                printNotifications();
            } else if (name.equals("shot")) {
                camera.shot(words.get(1));
                System.out.println("shot " + words.get(1));
            } else if (name.equals("push")) {
                String title = (String) value("s:" + words.get(1));
                String text = (String) value("s:" + words.get(2));
                // the api key is config.ini's [snail_push] pushApikey
                int to = PushServer.sendNotification(String.valueOf(++pushes), "aowd-push", title, text, "");
                System.out.println("push -> " + to + " client(s)");
            } else {
                Object[] values = new Object[words.size() - 1];
                for (int i = 1; i < words.size(); i++) {
                    values[i - 1] = value(words.get(i));
                }
                if (isSync(name)) {
                    Engine.call(name, values);
                } else {
                    Engine.post(name, values);
                }
                ShadowLooper.idleMainLooper();
                startActivities();
                startServices();
                printNotifications();
            }
        }
    }

    /** Starts, as Android does, each of the program's activities that the program asked for. */
    static void startActivities() {
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(type, intent).setup();
                System.out.println("started: " + type.getName());
            } catch (ClassNotFoundException e) {
                System.out.println("no activity " + intent.getComponent().getClassName());
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Creates, as Android does, each service the program asked for once, and hands it each start. */
    static void startServices() {
        for (Intent intent; (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    SERVICES.put(name, service);
                    System.out.println("started: " + name);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                System.out.println("no service " + name);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** Sends, as Android's alarm manager does, the pending intent of each alarm whose time has come. */
    static void fireAlarms() {
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /** Prints each notification the program has posted since the last call. */
    static void printNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        for (Notification n : Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (PRINTED.add(n)) {
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Lets background work finish: runs the main looper and sleeps, in steps, for ms milliseconds. */
    public static void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    static boolean isSync(String name) {
        for (CProjectInvokeMessage m : CProjectInvokeMessage.values()) {
            if (m.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    static Object value(String word) {
        String v = word.substring(2);
        switch (word.substring(0, 2)) {
            case "i:": return Integer.parseInt(v);
            case "l:": return Long.parseLong(v);
            case "f:": return Float.parseFloat(v);
            case "d:": return Double.parseDouble(v);
            case "s:": return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            default: throw new IllegalArgumentException("not a value: " + word);
        }
    }

    /** Splits on blanks, keeping "quoted words" together. */
    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (Character.isWhitespace(c) && !quoted) {
                if (cur.length() > 0) {
                    out.add(cur.toString());
                    cur.setLength(0);
                }
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
