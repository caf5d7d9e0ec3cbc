package com.ralvavik.aowd.run;

import com.android.gl2jni.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the engine's native library under Robolectric: messages that Java sends to the
 * engine go to {@link Engine}; the natives that the game view, its input box and the gamepad drive
 * are kept as "name arg arg ..." lines (see {@link #natives()}); the engine's input box holds the
 * text given to {@link #focusInput(String)}; the other natives do nothing and return their defaults.
 */
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    private static final List<String> NATIVES = new ArrayList<>();
    private static volatile String input;
    private static volatile int steps;

    @Implementation
    public static void MessageFromAndroidProject(int aModuleID, byte[] param) {
        Engine.received(aModuleID, param);
    }

    /** Every recorded native call so far, oldest first ("step" lines left out). */
    public static List<String> natives() {
        synchronized (NATIVES) {
            return new ArrayList<>(NATIVES);
        }
    }

    /** How many frames the engine has stepped. */
    public static int steps() {
        return steps;
    }

    public static void clearNatives() {
        synchronized (NATIVES) {
            NATIVES.clear();
        }
        steps = 0;
        input = null;
    }

    /** Gives the engine's input box the focus with this text (null: no input box has it). */
    public static void focusInput(String text) {
        input = text;
    }

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object a : args) {
            sb.append(' ').append(a);
        }
        synchronized (NATIVES) {
            NATIVES.add(sb.toString());
        }
    }

    @Implementation public static void step() { steps++; }
    @Implementation public static void init(int w, int h, long display, String deviceId) { record("init", w, h, display, deviceId); }
    @Implementation public static void resolution(int w, int h) { record("resolution", w, h); }
    @Implementation public static void OnPlatformInfo(String gameId, String channel, String channelId, int pid, String pkg, String path) { record("OnPlatformInfo", gameId, channel, channelId, pkg); }
    @Implementation public static void isfullscreen(boolean on) { record("isfullscreen", on); }
    @Implementation public static void touchbegin(int id, float x, float y) { record("touchbegin", id, x, y); }
    @Implementation public static void touchmove(int id, float x, float y) { record("touchmove", id, x, y); }
    @Implementation public static void touchend(int id, float x, float y) { record("touchend", id, x, y); }
    @Implementation public static void keydown(int code, int action) { record("keydown", code, action); }
    @Implementation public static void keyup(int code, int action) { record("keyup", code, action); }
    @Implementation public static void keylongpress(int code, int action) { record("keylongpress", code, action); }
    @Implementation public static void inserttext(String text) { record("inserttext", text); }
    @Implementation public static void backspace() { record("backspace"); }
    @Implementation public static void backspaceex(int n) { record("backspaceex", n); }
    @Implementation public static void movetoend() { record("movetoend"); }
    @Implementation public static int getscreentex() { return input == null ? 0 : 1; }
    @Implementation public static String getcontexttext() { return input; }
    @Implementation public static void axis(int type, int value, float scale) { record("axis", type, value, scale); }
    @Implementation public static void gyroscope(long nanos, float a, float b, float c) { record("gyroscope", nanos, a, b, c); }
    @Implementation public static void accel(long nanos, float amount, float x, float y) { record("accel", nanos, amount, x, y); }
    @Implementation public static void javatrace(int level, String trace) { record("javatrace", level, trace); }
}
