package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * Taps on a completed download's notification (actions com.snail.mobilesdk.DOWNLOAD_OPEN and
 * DOWNLOAD_HIDE, extra "id"): the download is hidden (visibility 2), so its notification is not
 * posted again, and the notification is removed.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra("id", -1);
        if (id < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("visibility", 2);
        DownloadDatabase.getInstance().update(id, values, null, null);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel((int) id);
    }
}
