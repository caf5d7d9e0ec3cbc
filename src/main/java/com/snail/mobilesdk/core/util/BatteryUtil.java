package com.snail.mobilesdk.core.util;

/**
 * The battery state that MobileSDK's battery receiver keeps up to date. The level is -1 until the
 * first battery broadcast arrives.
 */
public class BatteryUtil {

    private static volatile int batteryLevel = -1;
    private static volatile float batteryTemp;
    private static volatile boolean charging;

    public static void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    /** Percent, or -1 when no battery broadcast has arrived yet. */
    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static void setBatteryTemp(float temp) {
        batteryTemp = temp;
    }

    public static void setCharging(boolean isCharging) {
        charging = isCharging;
    }
}
