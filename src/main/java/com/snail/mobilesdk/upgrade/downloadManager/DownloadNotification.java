/*
 * Turns a collection of download records into status-bar notifications, rebuilt on each
 * updateNotification call. Running downloads whose visibility is not 2 are grouped by package into
 * NotificationItem entries, which sum their bytes and keep the first two titles. Depending on its
 * control value, each group then gets a progress notification, is hidden and marked visibility 2
 * in the database, or gets a retry notification. Finished downloads with visibility 1 get a
 * completed or failed notification, and a success also informs the shared download listener
 * through MobileSDK.handler. Posting and cancelling go through the SystemFacade given to the
 * constructor, and on Android O and later a low-importance "download" channel is created first.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Updates the contents and visibility of the downloads in the notification
 * bar.
 * 下载提示
 */
class DownloadNotification {

    private static final String TAG = "DownloadNotification";

    /**
     * Where clause for download completed.
     */
    static final String WHERE_COMPLETED = "status >= '200' AND visibility == '1'";
    /**
     * This is where clause for download active.
     */
    static final String WHERE_RUNNING =
            "(status >= '100') AND (status <= '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')";
    /**
     * The progress builders are kept and reused across updates, so a setting made once, such as
     * setNumber, carries over to later notifications unless it is set again.
     */
    NotificationCompat.Builder downloadingBuilder;
    Notification.Builder oreoDownloadingBuilder;
    Context mContext;
    /**
     * Keyed by package name; it is cleared and refilled on every active update, so it holds only
     * the latest snapshot.
     */
    HashMap<String, NotificationItem> mNotifications;
    private SystemFacade mSystemFacade;

    DownloadNotification(Context ctx, SystemFacade systemFacade) {
        this.mContext = ctx;
        this.mSystemFacade = systemFacade;
        mNotifications = new HashMap<String, NotificationItem>();
        if (AndroidVersion.hasOreo()) {
            // The channel id "download" must match the id passed to every Oreo builder below;
            // IMPORTANCE_LOW shows these notifications without sound.
            NotificationChannel channel = new NotificationChannel("download", "下载进度通知", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Active notifications are handled before completed ones, and both passes read the same
     * collection.
     */
    public void updateNotification(Collection<DownloadInfo> downloads) {
        updateActiveNotification(downloads);
        updateCompletedNotification(downloads);
    }

    private void updateActiveNotification(Collection<DownloadInfo> downloads) {
        LogUtil.d(TAG, "updateActiveNotification called");
        // Clearing first means groups from a previous call never mix with the current downloads.
        mNotifications.clear();
        for (DownloadInfo download : downloads) {
            if (!isActiveAndVisible(download)) {
                continue;
            }
            String pkg = download.mPackage;
            long total = download.mTotalBytes;
            long current = download.mCurrentBytes;
            long id = download.mId;
            String title = download.mTitle;
            if (title == null || title.length() == 0) {
                // Untitled running downloads show the app name, while untitled completed ones show
                // "Unnamed" instead.
                title = CommonUtil.getAppName();
            }
            //update
            if (mNotifications.containsKey(pkg)) {
                // Downloads that share a package fold into one item; its id, description, control,
                // uri and version come from the first download seen in iteration order.
                mNotifications.get(pkg).addItem(title, current, total);
                continue;
            }
            NotificationItem item = new NotificationItem();
            // The long download id is narrowed to int because notification ids are ints.
            item.mId = (int) id;
            item.mPackageName = pkg;
            item.mDescription = download.mDescription;
            item.mControl = download.mControl;
            item.mUri = download.mUri;
            item.mVersion = download.mVersion;
            item.addItem(title, current, total);
            mNotifications.put(pkg, item);
        }
        Iterator<NotificationItem> iterator = mNotifications.values().iterator();
        NotificationItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            Log.d(TAG, "current mControl is:" + item.mControl);
            // mControl selects the action: 1 cancels and hides, 2 shows a retry notification, and
            // any other value shows progress.
            switch (item.mControl) {
                default:

                    Log.d(TAG, "updateActiveNotification run called");
                    Intent intent = getUpgradingIntent();
                    Notification notification = null;

                    if (AndroidVersion.hasOreo()) {

                        if (oreoDownloadingBuilder == null) {
                            oreoDownloadingBuilder = new Notification.Builder(mContext, "download");
                        }
                        oreoDownloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        oreoDownloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));

                        // The title is the first title alone when there is one download; with
                        // three downloads it is the first two titles joined by a comma, followed
                        // by the localized remainder text with count 1, and the badge number is
                        // set to 3.
                        StringBuilder title = new StringBuilder(item.mTitles[0]);

                        if (item.mTitleCount > 1) {
                            title.append(", ");
                            title.append(item.mTitles[1]);
                            oreoDownloadingBuilder.setNumber(item.mTitleCount);
                            if (item.mTitleCount > 2) {
                                String nowMsg = CommonUtil.getDefaulLanguage("还有 ", "There is ");
                                String projectMsg = CommonUtil.getDefaulLanguage(" 项", " project");
                                title.append(nowMsg + (item.mTitleCount - 2) + projectMsg);
                            }
                        } else {
                            oreoDownloadingBuilder.setContentText(item.mDescription);
                        }
                        oreoDownloadingBuilder.setContentTitle(title);
                        // Progress is a percentage of the summed bytes, e.g. 30 MB of 120 MB gives
                        // 25; if any grouped download had an unknown size, mTotalTotal is -1, so
                        // the bar is indeterminate at 0.
                        oreoDownloadingBuilder.setProgress(100, item.mTotalTotal > 0 ? (int) (item.mTotalCurrent * 100 / item.mTotalTotal) : 0, item.mTotalTotal <= 0);
                        oreoDownloadingBuilder.setContentText(getDownloadingText(item.mTotalTotal, item.mTotalCurrent));
                        //正在下载时设置为true，只有当下载完成时才能取消掉。
                        oreoDownloadingBuilder.setOngoing(true);
                        // Every progress notification uses request code 0, and FLAG_IMMUTABLE
                        // satisfies newer Android versions, which require a mutability flag on
                        // PendingIntents.
                        oreoDownloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                        notification = oreoDownloadingBuilder.build();
                    } else {
                        if (downloadingBuilder == null) {
                            // The pre-O path mirrors the branch above, using the compat builder
                            // and no channel.
                            downloadingBuilder = new NotificationCompat.Builder(mContext);
                        }
                        downloadingBuilder.setLargeIcon(BitmapFactory.decodeResource(
                                mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        downloadingBuilder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));

                        StringBuilder title = new StringBuilder(item.mTitles[0]);

                        if (item.mTitleCount > 1) {
                            title.append(", ");
                            title.append(item.mTitles[1]);
                            downloadingBuilder.setNumber(item.mTitleCount);
                            if (item.mTitleCount > 2) {
                                String nowMsg = CommonUtil.getDefaulLanguage("还有 ", "There is ");
                                String projectMsg = CommonUtil.getDefaulLanguage(" 项", " project");
                                title.append(nowMsg + (item.mTitleCount - 2) + projectMsg);
                            }
                        } else {
                            downloadingBuilder.setContentText(item.mDescription);
                        }
                        downloadingBuilder.setContentTitle(title);
                        downloadingBuilder.setProgress(100, item.mTotalTotal > 0 ? (int) (item.mTotalCurrent * 100 / item.mTotalTotal) : 0, item.mTotalTotal <= 0);
                        downloadingBuilder.setContentText(getDownloadingText(item.mTotalTotal, item.mTotalCurrent));
                        //正在下载时设置为true，只有当下载完成时才能取消掉。
                        downloadingBuilder.setOngoing(true);
                        downloadingBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
                        notification = downloadingBuilder.build();
                    }

                    // Each group is posted under the id of its first download, the same id a later
                    // hide (control 1) cancels.
                    mSystemFacade.postNotification(item.mId, notification);
                    break;
                case 1:

                    mSystemFacade.cancelNotification(item.mId);

                    ContentValues values = new ContentValues();
                    // Visibility 2 makes isActiveAndVisible reject this download, so later updates
                    // stop showing it.
                    values.put("visibility", 2);
                    DownloadDatabase.getInstance().update(item.mId, values, null, null);
                    break;
                case 2:
                    Log.d(TAG, "updateActiveNotification error called");                 //show error notification
                    Notification error = null;

                    // The retry broadcast carries the group's uri and version as extras.
                    Intent intentError = new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY");
                    intentError.putExtra("uri", item.mUri);
                    intentError.putExtra("version", item.mVersion);
                    if (AndroidVersion.hasOreo()) {
                        Notification.Builder builder = new Notification.Builder(mContext, "download");
                        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        String str_msg = CommonUtil.getString("upgrade", "download_error_msg");
                        builder.setContentText(str_msg);
                        builder.setWhen(mSystemFacade.currentTimeMillis());
                        // FLAG_UPDATE_CURRENT with request code 0 means a newer error notification
                        // replaces the extras of any earlier pending retry intent.
                        builder.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(), 0, intentError, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        error = builder.build();
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
                        builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
                        String str_msg = CommonUtil.getString("upgrade", "download_error_msg");
                        builder.setContentText(str_msg);
                        builder.setWhen(mSystemFacade.currentTimeMillis());
                        builder.setContentTitle(CommonUtil.getAppName())
                                .setContentIntent(PendingIntent.getBroadcast(MobileSDK.getContext(), 0, intentError, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        error = builder.build();
                    }

                    mSystemFacade.postNotification(item.mId, error);
                    break;
            }
        }
    }

    /**
     * 获取更新的Intent
     */
    private Intent getUpgradingIntent() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // getComponent would then throw; otherwise a plain launcher intent for that component is
        // rebuilt.
        Intent intentFor = MobileSDK.getContext().getPackageManager().getLaunchIntentForPackage(CommonUtil.getAppPackage());
        Intent intent=new Intent();
        intent.setComponent(intentFor.getComponent());
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * Runs on every update, so a completed, visible download is posted again each time until its
     * visibility changes.
     */
    private void updateCompletedNotification(Collection<DownloadInfo> downloads) {
        for (DownloadInfo download : downloads) {
            if (!isCompleteAndVisible(download)) {
                continue;
            }
            createNotification(download);
        }
    }

    private void createNotification(final DownloadInfo download) {

        Log.d(TAG, "createNotification method called");
        long id = download.mId;
        String title = download.mTitle;
        if (title == null || title.length() == 0) {
            title = CommonUtil.getDefaulLanguage("未命名", "Unnamed");
        }
        String content;
        Intent intent;
        // An error gets a hide action; a success gets an open action, clears the stored
        // download_id and informs the listener.
        if (Downloads.isStatusError(download.mStatus)) {
            content = CommonUtil.getDefaulLanguage("下载失败", "Download Failed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_HIDE");
        } else {
            if (download.mFileName != null) {

                // The listener callback is posted to MobileSDK.handler instead of running here,
                // and its null check happens only when the runnable executes.
                MobileSDK.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadManager.mHttpDownloadListener != null)
                            DownloadManager.mHttpDownloadListener.onCompleted(download.mFileName, download.mId);

                    }
                });

            }

            ShareUtil.clear("download_id");
            content = CommonUtil.getDefaulLanguage("下载完成", "Download Completed");
            intent = new Intent("com.snail.mobilesdk.DOWNLOAD_OPEN");
        }
        // The explicit class name sends the broadcast to DownloadReceiver in this package, and the
        // download id travels as the "id" extra.
        intent.setClassName(mContext.getPackageName(), DownloadReceiver.class.getName());
        intent.putExtra("id", id);

        Notification notification = null;
        if (AndroidVersion.hasOreo()) {

            Notification.Builder builder = new Notification.Builder(mContext, "download");

            builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
            // The timestamp shown is the download's last-modified time, not the time of posting.
            builder.setWhen(download.mLastMod);
            // The request code is the download id, so each completed download gets its own
            // PendingIntent instead of sharing one.
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, PendingIntent.FLAG_IMMUTABLE));
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setSmallIcon(CommonUtil.getResId("notification", "drawable"));
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), CommonUtil.getResId("notification_large", "drawable")));
            builder.setWhen(download.mLastMod);
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(PendingIntent.getBroadcast(mContext, (int) id, intent, PendingIntent.FLAG_IMMUTABLE));
            notification = builder.build();
        }

        mSystemFacade.postNotification(download.mId, notification);
    }

    private boolean isActiveAndVisible(DownloadInfo download) {
        // Statuses 100 through 199 count as running; a running download is hidden only by
        // visibility 2.
        return 100 <= download.mStatus && download.mStatus < 200
                && download.mVisibility != 2;
    }

    private boolean isCompleteAndVisible(DownloadInfo download) {
        // Any status of 200 or more, success or error, counts as complete, but visibility must be
        // exactly 1.
        return download.mStatus >= 200
                && download.mVisibility == 1;
    }

    /**
     * Returns empty text when the size is unknown and an integer percentage otherwise, e.g. 45 of
     * 200 bytes gives "22%"; as a side effect it reports that percentage to the listener, with 0
     * as the second argument.
     */
    private String getDownloadingText(long totalBytes, long currentBytes) {
        if (totalBytes <= 0) {
            return "";
        }
        long progress = currentBytes * 100 / totalBytes;

        if (DownloadManager.mHttpDownloadListener != null)
            DownloadManager.mHttpDownloadListener.onProgress((int) progress, 0);

        return progress + "%";
    }

    /**
     * Aggregates one package's running downloads for a single progress notification.
     */
    static class NotificationItem {
        String mPackageName;
        int mId;
        String mDescription;
        long mTotalCurrent = 0;
        /**
         * A value of -1 marks the total as unknown.
         */
        long mTotalTotal = 0;
        int mTitleCount = 0;
        /**
         * Holds only two titles; later titles are counted in mTitleCount but not stored.
         */
        String[] mTitles = new String[2]; // download queue title
        int mControl = 0;
        String mVersion = "";
        String mUri = "";

        void addItem(String title, long currentBytes, long totalBytes) {
            mTotalCurrent += currentBytes;
            // Once any download lacks a size, the total stays -1; e.g. sizes 100, then 0, then 50
            // give totals 100, -1, -1.
            if (totalBytes <= 0 || mTotalTotal == -1) {
                mTotalTotal = -1;
            } else {
                mTotalTotal += totalBytes;
            }
            if (mTitleCount < 2) {
                mTitles[mTitleCount] = title;
            }
            mTitleCount++;
        }
    }
}
