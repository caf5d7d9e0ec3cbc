package com.tortetro.anysdklib.sub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.callback.PermissionCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnySDKSubBaseTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final long HOUR = 60L * 60 * 1000;

    /** An adapter with no channel behind it: it records init and login and keeps the base's permission handling. */
    public static class Sub extends AnySDKSubBase {
        public final List<String> calls = new ArrayList<>();
        @Override protected void onInit(InitParam param, InitCallback callback) { calls.add("onInit"); }
        @Override protected void onSubmitLoginInfo(SubmitLoginInfoParam param) { }
        @Override protected void onLogin(LoginParam param, LoginCallback callback) { calls.add("onLogin"); }
        @Override protected void onLogout(LogoutParam param, LogoutCallback callback) { }
        @Override protected void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback) { }
        @Override protected void onPay(PayParam param, PayCallback callback) { }
        @Override protected void onCreateRole(CreateRoleParam param) { }
        @Override protected void onRoleLevelUp(RoleLevelUpParam param) { }
        @Override protected void onExitGame(ExitGameParam param) { }
    }

    @Test
    public void refusedPermissionsAreAskedAgainOnlyAfterTheirColdTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sub sub = new Sub();
        sub.activity = activity;
        String[] both = {CAMERA, AUDIO};
        SharedPreferences store = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);

        List<int[]> answers = new ArrayList<>();
        PermissionCallback caller = new PermissionCallback() {
            @Override public void onPermissionDenied(String[] permissions) { }
            @Override public void onPermissionPermanentlyDenied(String[] permissions) { }
            @Override public void onRequestPermissionsResult(int code, String[] permissions, int[] results) { answers.add(results); }
        };
        sub.onRequestPermissions(new PermissionParam(both, 1, caller));
        assertEquals(1, lastCode(activity));
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // camera refused, audio granted: only the refusal is kept; results of other codes are ignored
        sub.onRequestPermissionsResult(1, both, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        sub.onRequestPermissionsResult(99, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(store.contains(CAMERA));
        assertFalse(store.contains(AUDIO));
        // the caller hears the result of its own request
        assertEquals(1, answers.size());
        assertEquals(PackageManager.PERMISSION_DENIED, answers.get(0)[0]);

        // within the default 24 hours nothing is asked
        sub.onRequestPermissions(new PermissionParam(both, 2, null));
        assertEquals(1, lastCode(activity));

        // past it only the stored names are asked, whatever the request lists
        store.edit().putLong(CAMERA, System.currentTimeMillis() - 25 * HOUR).commit();
        sub.onRequestPermissions(new PermissionParam(both, 3, null));
        assertEquals(3, lastCode(activity));
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // one stored name still in its cold time holds back all of them; a shorter cold time frees it
        store.edit().putLong(AUDIO, System.currentTimeMillis() - 2 * HOUR).commit();
        sub.onRequestPermissions(new PermissionParam(both, 4, null));
        assertEquals(3, lastCode(activity));
        PermissionParam shortCold = new PermissionParam(both, 5, null);
        shortCold.setColdTime(1);
        sub.onRequestPermissions(shortCold);
        assertEquals(5, lastCode(activity));

        // a grant removes the name from the store
        sub.onRequestPermissionsResult(5, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(store.contains(CAMERA));
        assertTrue(store.contains(AUDIO));
    }

    private static int lastCode(Activity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestCode;
    }
}
