package com.tortetro.anysdklib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AnySDKTest {
    @Test
    public void callReachesTheAdapterOnlyAfterInitGaveItAnActivity() {
        AnySDK.replaceActivity(null); // the adapter as it is before any init
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionParam param = new PermissionParam(new String[]{Manifest.permission.CAMERA}, 7, null);

        assertNull(AnySDK.call("onRequestPermissions", param));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AnySDK.init(activity, p -> { });
        assertSame(activity.getApplicationContext(), AnySDKSubBase.appContext);
        AnySDK.requestPermissions(param);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // a method the adapter lacks is logged and gives null
        assertNull(AnySDK.call("onNoSuchMethod", "x"));
    }
}
