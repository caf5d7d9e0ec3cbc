package com.ralvavik.aowd.run;

import com.android.gl2jni.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.io.IOException;

/**
 * Starts the program under Robolectric (the Android host) with the engine's stand-in, and plays the
 * script named on the command line (see README). Its name matches none of Surefire's includes, so
 * the test suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws IOException {
        GameServer.start();
        PushServer.start();
        Device.setUp();
        Robolectric.buildActivity(GL2JNIActivity.class).setup();
        ShadowLooper.idleMainLooper();
        System.out.println("started: " + GL2JNIActivity.class.getName());
        Script.startServices();
        Script.printNotifications();
        try (FileReader script = new FileReader(System.getProperty("launcher.script"))) {
            Script.play(script, Screen::shot);
        }
    }

    public static void main(String[] args) {
        System.setProperty("launcher.script", args.length > 0 ? args[0] : "run/start.txt");
        Result r = JUnitCore.runClasses(Launcher.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
