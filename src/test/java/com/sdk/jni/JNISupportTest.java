/*
 * Checks that a message posted from the engine side by name is queued on the looper given to
 * InitJniHandler and then run there by its registered listener. It also checks that the listener's
 * CVarList reply comes back, either as a separate callback message or as the return value of a
 * synchronous call. The second test covers the cases where nothing is delivered: unknown numeric
 * codes, a known name with no listener, a listener that returns null, and an outgoing name the
 * engine does not know.
 */
package com.sdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.gl2jni.GL2JNILib;
import com.ralvavik.aowd.run.Engine;
import com.sdk.utils.CVarList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// its own sandbox, so that no module has registered its handlers yet
@Config(instrumentedPackages = "com.sdk.jni")
@RunWith(RobolectricTestRunner.class)
public class JNISupportTest {
    @Test
    public void engineMessagesReachTheirHandlersAndRepliesGoBack() {
        List<String> seen = new ArrayList<>();
        // The handler is bound to the main looper before any post, so listeners run on that looper
        // and idleMainLooper can drive them.
        JNISupport.InitJniHandler(Looper.getMainLooper());
        JNISupport.addMessageListener("PLATFORM_FUNC_SET_PAST_STRING", p -> {
            seen.add((Looper.myLooper() == Looper.getMainLooper() ? "main" : "other") + ":" + p.getString(0) + ":" + p.getInt(1));
            CVarList back = new CVarList();
            back.addString(p.getString(0));
            back.addLong(7L);
            JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_CHECKAPPUPDATE", back);
            return null;
        });
        assertTrue(Engine.post("PLATFORM_FUNC_SET_PAST_STRING", "two words", 3));
        // The post is accepted at once, but the listener has not run yet, because delivery waits
        // for the main looper.
        assertTrue(seen.isEmpty());
        // Draining the main looper runs the queued message. The recorded entry shows that it ran
        // on the main thread and that both arguments were decoded in order.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("main:two words:3"), seen);
        Engine.Sent sent = Engine.last("PLATFORM_CALLBACK_CHECKAPPUPDATE");
        assertEquals(List.of("two words", 7L), sent.values);

        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_APP_VER", p -> {
            CVarList r = new CVarList();
            r.addString("1.2");
            r.addFloat(0.5f);
            r.addDouble(p.getDouble(0));
            return r;
        });
        // A synchronous call returns the listener's list directly, with each value keeping its
        // type: 2.5 goes in as a double and comes back in third place.
        assertEquals(List.of("1.2", 0.5f, 2.5d), Engine.call("PLATFORM_SYNC_CALL_GET_APP_VER", 2.5d));
    }

    @Test
    public void unknownCodesNamesAndNullRepliesAreDropped() {
        JNISupport.InitJniHandler(Looper.getMainLooper());
        // an unknown code: logged, nothing thrown
        assertNull(GL2JNILib.InvokePlatFuncSync(9999, new byte[4]));
        // The asynchronous path still returns true for code 9999, and idling the looper afterwards
        // must not throw either.
        assertTrue(GL2JNILib.MessageFromCProject(9999, new byte[4]));
        ShadowLooper.idleMainLooper();
        // a known code that has no handler
        assertNull(Engine.call("PLATFORM_SYNC_CALL_GET_SDROOT_PATH"));
        // a handler that returns null
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_IOS_PAST_STRING", p -> null);
        assertNull(Engine.call("PLATFORM_SYNC_CALL_IOS_PAST_STRING"));
        // a name that the engine does not know is not sent
        int before = Engine.sent().size();
        JNISupport.SendCallJNIMessage("NO_SUCH_MESSAGE");
        assertEquals(before, Engine.sent().size());
    }
}
