/*
 * Stand-in for the Gotye voice and IM SDK (com.gotye.api), which no registry serves: whether a
 * media's file is on this device.
 */
package com.gotye.api;

public enum GotyeMediaStatus {
    MEDIA_STATUS_DEFAULT,
    MEDIA_STATUS_DOWNLOADING,
    MEDIA_STATUS_DOWNLOADED,
    MEDIA_STATUS_DOWNLOAD_FAILED
}
