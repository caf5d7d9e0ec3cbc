package com.tortetro.anysdklib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.sub.AnySDKSubBaseTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnySDKTest {
    @Test
    public void callReachesTheAdapterOnlyAfterInitGaveItAnActivity() throws Exception {
        // The adapter AnySDK loads by name comes with the billing SDK: a fresh recording one takes
        // its slot here, and whatever was there before is put back.
        Field slot = AnySDK.class.getDeclaredField("snailAnySDKSub");
        slot.setAccessible(true);
        Object before = slot.get(null);
        AnySDKSubBaseTest.Sub sub = new AnySDKSubBaseTest.Sub();
        slot.set(null, sub);
        try {
            AnySDK.login(null);
            assertEquals(List.of(), sub.calls);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AnySDK.init(activity, p -> { });
            AnySDK.login(null);
            assertEquals(List.of("onInit", "onLogin"), sub.calls);
            assertSame(activity, sub.activity);
            assertSame(activity.getApplicationContext(), AnySDKSubBase.appContext);

            // a method the adapter lacks is logged and gives null
            assertNull(AnySDK.call("onNoSuchMethod", "x"));
        } finally {
            slot.set(null, before);
        }
    }
}
