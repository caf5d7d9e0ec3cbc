package com.snail.mobilesdk.core.util;

/** Told when the charging state changes: 1 charging, 0 not. */
public interface ChargingStateListener {
    void onChargingStateChanged(int state);
}
