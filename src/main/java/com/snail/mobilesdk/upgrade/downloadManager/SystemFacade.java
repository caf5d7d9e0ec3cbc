package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;

/**
 * What the download notifications need from the system: post and cancel a notification by id,
 * and the clock.
 */
interface SystemFacade {
    void postNotification(long id, Notification notification);

    void cancelNotification(long id);

    long currentTimeMillis();
}
