/*
 * Forwards the game's milestones to the AppsFlyer SDK. onCreate starts the SDK with the activity,
 * and each other method puts its arguments into a new map under fixed snake_case keys and logs one
 * named event. All calls go through the one lazily created instance and AppsFlyerLib's own shared
 * instance; this class keeps no other state.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's events for the AppsFlyer attribution SDK.
 */
public class NxAppsflyer {
    private static final String TAG = "NxAppsflyer";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NxAppsflyer _instance;

    /**
     * synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized NxAppsflyer getInstance() {
        if (_instance == null) {
            _instance = new NxAppsflyer();
        }
        return _instance;
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
        AppsFlyerLib.getInstance().start(activity);
    }

    public void onCreateRole(Activity activity, String serverId, String roleId, String roleName) {
        // A new map on each call, so values from one event never carry over into the next.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("server_id", serverId);
        values.put("role_id", roleId);
        values.put("role_name", roleName);
        AppsFlyerLib.getInstance().logEvent(activity, "create_role", values);
    }

    public void onGameLogin(Activity activity, String roleName) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("role_name", roleName);
        AppsFlyerLib.getInstance().logEvent(activity, "game_login", values);
    }

    public void onRoleLevelUp(Activity activity, int level, String roleName, String serverId) {
        Map<String, Object> values = new HashMap<String, Object>();
        // The int level is boxed to an Integer, so it goes to AppsFlyer as a number while the
        // names and ids go as text.
        values.put("level", level);
        values.put("role_name", roleName);
        values.put("server_id", serverId);
        AppsFlyerLib.getInstance().logEvent(activity, "role_level_up", values);
    }

    public void roleVipLevelUp(Activity activity, int vipLevel) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("vip_level", vipLevel);
        AppsFlyerLib.getInstance().logEvent(activity, "vip_level_up", values);
    }

    /**
     * channel: "OFFICIAL", "FACEBOOK" or "GOOGLE".
     */
    public void onPlatformLogin(Activity activity, String account, String channel) {
        // The account is set before the event is logged, so the platform_login event is already
        // tied to that account.
        AppsFlyerLib.getInstance().setCustomerUserId(account);
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("channel", channel);
        AppsFlyerLib.getInstance().logEvent(activity, "platform_login", values);
    }

    public void onPay(Activity activity) {
        // No values go with this event: no amount, currency or order number.
        AppsFlyerLib.getInstance().logEvent(activity, "pay", new HashMap<String, Object>());
    }
}
