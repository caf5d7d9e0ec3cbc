package com.sdk.define;

/**
 * Network the device is on; the ordinal goes to the engine in PLATFORM_CALLBACK_DEVICE_INFO.
 */
public enum DeviceNetworkType {
    DeviceNetworkNone,
    DeviceNetworkWifi,
    DeviceNetworkGPRS
}
