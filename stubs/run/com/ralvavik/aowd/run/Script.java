package com.ralvavik.aowd.run;

import android.app.Activity;
import android.content.Intent;

import com.tortetro.message.CProjectInvokeMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a script of engine messages, one per line: {@code NAME i:1 l:2 f:1.5 d:2.5 s:text s:"two words"},
 * {@code wait MS}, {@code shot FILE.png} and {@code #} comments. A name of CProjectInvokeMessage is a
 * synchronous call whose reply is printed; any other name is posted and the main looper run. After
 * each message and wait, the activities the program asked for are started (as Android would).
 */
public final class Script {
    /** Writes the top window to a PNG file; given by whoever started the program. */
    public interface Camera {
        void shot(String file) throws IOException;
    }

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
                waitFor(Long.parseLong(words.get(1)));
                startActivities();
            } else if (name.equals("shot")) {
                camera.shot(words.get(1));
                System.out.println("shot " + words.get(1));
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
