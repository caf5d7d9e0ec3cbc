package com.snail.mobilesdk.upgrade.downloadManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The upgrade download's notifications: progress while it runs, then "completed" with its file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private final Map<Long, Notification> posted = new LinkedHashMap<>();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void progressThenCompleted() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.mHttpDownloadListener = new DownloadManager.HttpDownloadListener() {
            @Override
            public void onCompleted(String fileName, long id) {
                heard.add("completed " + fileName + " " + id);
            }

            @Override
            public void onProgress(int percent, int speed) {
                heard.add("progress " + percent);
            }
        };
        DownloadNotification notifications = new DownloadNotification(app, new SystemFacade() {
            @Override
            public void postNotification(long id, Notification notification) {
                posted.put(id, notification);
            }

            @Override
            public void cancelNotification(long id) {
                posted.remove(id);
            }

            @Override
            public long currentTimeMillis() {
                return 1000L;
            }
        });

        DownloadInfo download = new DownloadInfo();
        download.mId = 7;
        download.mPackage = app.getPackageName();
        download.mTitle = "AOWD 31.0.6";
        download.mTotalBytes = 10000;
        download.mCurrentBytes = 2500;
        download.mStatus = 192;
        download.mVisibility = 1;
        notifications.updateNotification(Collections.singletonList(download));
        Notification running = posted.get(7L);
        assertEquals("25%", String.valueOf(running.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("AOWD 31.0.6", String.valueOf(running.extras.getCharSequence(Notification.EXTRA_TITLE)));

        download.mStatus = 200;
        download.mCurrentBytes = 10000;
        download.mFileName = "/sdcard/Download/aowd.apk";
        notifications.updateNotification(Collections.singletonList(download));
        shadowOf(Looper.getMainLooper()).idle();
        Notification done = posted.get(7L);
        assertEquals("Download Completed", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("com.snail.mobilesdk.DOWNLOAD_OPEN", tap.getAction());
        assertEquals(DownloadReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(7L, tap.getLongExtra("id", -1));
        assertEquals(List.of("progress 25", "completed /sdcard/Download/aowd.apk 7"), heard);
        assertEquals(1, posted.size());
    }
}
