/*
 * Sets the device state through Robolectric shadows and reads back the values the engine asks for.
 * The three sources are the active network on ConnectivityManager, storage figures registered for
 * the data directory, and a sticky battery broadcast.
 */
package com.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ralvavik.aowd.GameStart;
import com.sdk.define.DeviceNetworkType;
import com.snail.mobilesdk.helper.DeviceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The device values the engine asks for (PLATFORM_CALLBACK_DEVICE_INFO, battery). */
public class MobileDeviceInfoTest extends GameStart {
    /**
     * Replaces the network the shadow ConnectivityManager reports as active; passing null means no
     * network.
     */
    private void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Builds a NetworkInfo of the given type and subtype that is connected and available.
     */
    private static NetworkInfo connected(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void theNetworkTypeTellsWifiFromMobileAndNone() {
        network(connected(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(DeviceNetworkType.DeviceNetworkWifi, MobileDeviceInfo.getNetWorkType(activity));

        // DeviceInfo names an LTE connection "4G", but getNetWorkType maps it to
        // DeviceNetworkGPRS, not to a separate 4G value.
        network(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("4G", DeviceInfo.getNetworkType());
        assertEquals(DeviceNetworkType.DeviceNetworkGPRS, MobileDeviceInfo.getNetWorkType(activity));

        network(null);
        assertEquals(DeviceNetworkType.DeviceNetworkNone, MobileDeviceInfo.getNetWorkType(activity));
    }

    @Test
    public void theAvailableStorageIsItsFreePartNotTheTotal() {
        // The shadow's blocks are 4096 bytes, so 250,000 available blocks give 1,024,000,000
        // bytes, or about 976.56 MiB. The expected 976 MiB is the available count, not the
        // 1,000,000 total or the 300,000 free, rounded down to whole mebibytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 300_000, 250_000);
        assertEquals(976L * 1024 * 1024, com.sdk.utils.DeviceInfo.getAvailableInternalStorgeSize(0));
    }

    @Test
    public void theBatteryLevelIsAPercentOfTheBroadcastScale() {
        // A level of 45 on a scale of 50 is 45 / 50 * 100 = 90 percent.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50);
        // Sent as sticky, so the last battery state stays available to anyone who asks for it
        // later.
        activity.sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
        assertEquals(90f, MobileDeviceInfo.getBattery(), 0);
    }
}
