/*
 * Converts battery broadcasts into a charge percentage stored through DeviceInfo.setBattery.
 */
package com.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sdk.utils.DeviceInfo;

/**
 * 电量广播接收: ACTION_BATTERY_CHANGED → DeviceInfo.setBattery with the charge in percent
 * (registered by DeviceInfo.regBattery).
 */
public class BatteryBroReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // Missing extras default to level 0 and scale 100, so an intent without them reports 0
            // percent.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // Guards against division by zero. For example, level 45 and scale 50 give 90.0,
            // computed in float so fractions are kept.
            if (scale > 0) {
                DeviceInfo.setBattery(level * 100f / scale);
            }
        }
    }
}
