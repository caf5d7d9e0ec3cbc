package com.ralvavik.aowd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNIView;
import com.cyrorel.BillingActivity;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.ralvavik.aowd.run.Device;
import com.ralvavik.aowd.run.Engine;
import com.ralvavik.aowd.run.GameServer;
import com.ralvavik.aowd.run.Script;
import com.ralvavik.aowd.run.ShadowGL2JNILib;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that start the program as the engine drives it: before each test the game
 * servers' stand-in is up, the device has a mounted SD card with free space, and GL2JNIActivity has
 * gone through its start (create, start, resume, visible). A test then plays the engine: it posts
 * and calls engine messages through {@link Engine}, steps frames of the game view, and reads what
 * Java sent back to the engine and to the servers. Override {@link #beforeStart()} to change the
 * manifest values or the device before the start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameStart {
    protected ActivityController<GL2JNIActivity> controller;
    protected GL2JNIActivity activity;
    /** Requests the server stand-in had received before this test's start. */
    protected int requestsBefore;

    /** Runs after the stand-ins are set and before the activity starts. */
    protected void beforeStart() {
    }

    @Before
    public final void startGame() {
        GameServer.start();
        Device.setUp();
        Engine.clear();
        ShadowGL2JNILib.clearNatives();
        requestsBefore = GameServer.requests().size();
        beforeStart();
        controller = start();
        activity = controller.get();
    }

    /** Starts one more GL2JNIActivity (a next run of the program on the same device). */
    protected static ActivityController<GL2JNIActivity> start() {
        ActivityController<GL2JNIActivity> c = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Sets a manifest meta-data value (read by PlatFromDefine.getMeta) of the installed app. */
    protected static void setMeta(String key, Object value) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (value instanceof Boolean) {
            info.metaData.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            info.metaData.putInt(key, (Integer) value);
        } else {
            info.metaData.putString(key, String.valueOf(value));
        }
    }

    /** Posts an asynchronous engine message and runs the main looper. */
    protected static boolean post(String name, Object... values) {
        boolean queued = Engine.post(name, values);
        ShadowLooper.idleMainLooper();
        return queued;
    }

    /** Calls a synchronous engine message; the decoded reply, or null. */
    protected static List<Object> call(String name, Object... values) {
        return Engine.call(name, values);
    }

    /** The values of the last message Java sent to the engine under this name, or null. */
    protected static List<Object> sent(String name) {
        Engine.Sent s = Engine.last(name);
        return s == null ? null : s.values;
    }

    /** How many messages Java has sent to the engine under this name. */
    protected static int count(String name) {
        int n = 0;
        for (Engine.Sent s : Engine.sent()) {
            if (s.name.equals(name)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper and waits, up to ms, until the condition holds; whether it did. */
    public static boolean await(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Script.waitFor(20);
        }
        return true;
    }

    /** Waits up to ms for a message to the engine under this name; its values, or null. */
    protected static List<Object> awaitSent(String name, long ms) {
        await(() -> Engine.last(name) != null, ms);
        return sent(name);
    }

    /** The server stand-in's requests since this test's start, as "METHOD path {fields}". */
    protected List<String> requests() {
        List<String> all = GameServer.requests();
        return new ArrayList<>(all.subList(Math.min(requestsBefore, all.size()), all.size()));
    }

    /** Waits up to ms for a request whose line contains the text; the request line, or null. */
    protected String awaitRequest(String text, long ms) {
        String[] found = new String[1];
        await(() -> {
            for (String r : requests()) {
                if (r.contains(text)) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        }, ms);
        return found[0];
    }

    /** Starts, as Android does, the BillingActivity (a page of the billing SDK) that `from` started. */
    protected static BillingActivity follow(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(BillingActivity.class.getName())) {
                BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
                ShadowLooper.idleMainLooper();
                return billing;
            }
        }
        throw new AssertionError("no billing page started");
    }

    /** The page on top of a billing activity's stack, or null. */
    protected static AbstractDialogPage top(DialogPageActivity a) {
        List<AbstractDialogPage> pages = ReflectionHelpers.getField(a, "pages");
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** The game's GL view in the activity's window, or null. */
    protected GL2JNIView gameView() {
        return find(activity.getWindow().getDecorView(), GL2JNIView.class);
    }

    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Plays the GL thread for n frames: Robolectric's host has no GL surface, so the view's
     * renderer is called here; its first call gives it the view's size (the engine's init).
     */
    protected void frames(int n) {
        GL2JNIView view = gameView();
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        if (!initDone()) {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        }
        for (int i = 0; i < n; i++) {
            renderer.onDrawFrame(null);
        }
    }

    private static boolean initDone() {
        for (String s : ShadowGL2JNILib.natives()) {
            if (s.startsWith("init ")) {
                return true;
            }
        }
        return false;
    }
}
