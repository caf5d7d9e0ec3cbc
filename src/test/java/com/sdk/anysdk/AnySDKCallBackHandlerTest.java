/*
 * Unit test of AnySDKCallBackHandler.OnPlatformCreateOrderResult with no game start.
 * PlatFromDefine is initialised on the test application and Engine's record is cleared before each
 * test. channel() rewrites the SNAIL_CHANNEL_NAME metadata between calls, and each call's outgoing
 * message is read back with Engine.last. vivo and overseas_en map to
 * PLATFORM_CALLBACK_TRACE_ORDER, xianggang to _HKGAME, yvenan to _VNGAME and meizu to _MEIZU with
 * split fields.
 */
package com.sdk.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ralvavik.aowd.run.Engine;
import com.sdk.define.PlatFromDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnySDKCallBackHandlerTest {
    /**
     * One handler serves every call; the differing results show that the channel is read on each
     * call, not once at construction.
     */
    private final AnySDKCallBackHandler handler = new AnySDKCallBackHandler();

    @Before
    public void setUp() {
        PlatFromDefine.Init(RuntimeEnvironment.getApplication());
        // Clearing means that Engine.last and Engine.sent only see this test's messages.
        Engine.clear();
    }

    @Test
    public void theOrderMessageFollowsTheChannelName() {
        channel("android_vivo");
        handler.OnPlatformCreateOrderResult(true, "o1", null);
        // vivo appends a 1 after the order id, whereas overseas_en below sends the id alone on the
        // same message name.
        assertEquals(List.of("o1", 1), Engine.last("PLATFORM_CALLBACK_TRACE_ORDER").values);

        channel("android_overseas_xianggang");
        handler.OnPlatformCreateOrderResult(true, "o2", null);
        assertEquals(List.of("o2"), Engine.last("PLATFORM_CALLBACK_TRACE_ORDER_HKGAME").values);

        channel("android_overseas_yvenan");
        handler.OnPlatformCreateOrderResult(true, "o3", null);
        assertEquals(List.of("o3"), Engine.last("PLATFORM_CALLBACK_TRACE_ORDER_VNGAME").values);

        channel("android_overseas_en");
        handler.OnPlatformCreateOrderResult(true, "o4", null);
        assertEquals(List.of("o4"), Engine.last("PLATFORM_CALLBACK_TRACE_ORDER").values);

        channel("android_meizu");
        // On meizu the order string is split on "|": "6|p1|gems|2|3 each" becomes "6", "p1", two
        // inserted empty strings, "gems", the int 2 and "3 each".
        handler.OnPlatformCreateOrderResult(true, "6|p1|gems|2|3 each", null);
        assertEquals(List.of("6", "p1", "", "", "gems", 2, "3 each"),
                Engine.last("PLATFORM_CALLBACK_TRACE_ORDER_MEIZU").values);
        // fewer than five fields: nothing is sent
        Engine.clear();
        // "6|p1" has only two fields, below the five needed, so nothing at all is sent.
        handler.OnPlatformCreateOrderResult(true, "6|p1", null);
        assertTrue(Engine.sent().isEmpty());
    }

    /**
     * Writes into the package info's metadata, which the handler reads on its next call.
     */
    private static void channel(String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SNAIL_CHANNEL_NAME", name);
    }
}
