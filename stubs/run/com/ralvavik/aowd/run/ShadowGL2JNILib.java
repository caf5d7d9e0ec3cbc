package com.ralvavik.aowd.run;

import com.android.gl2jni.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the engine's native library under Robolectric: messages that Java sends to the
 * engine go to {@link Engine}; the other natives do nothing and return their defaults.
 */
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    @Implementation
    public static void MessageFromAndroidProject(int aModuleID, byte[] param) {
        Engine.received(aModuleID, param);
    }
}
