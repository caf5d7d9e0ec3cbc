package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * One download as the notifications see it (a row of DownloadDatabase).
 */
class DownloadInfo {
    long mId;
    String mUri;
    String mVersion;
    String mPackage;
    String mTitle;
    String mDescription;
    String mFileName;
    long mTotalBytes;
    long mCurrentBytes;
    long mLastMod;
    /** 0 run, 1 hide the notification, 2 failed (retry notification) */
    int mControl;
    /** 0 or 1 shown while running, 1 shown when complete, 2 hidden */
    int mVisibility;
    /** 1xx running, 2xx done, 4xx/5xx failed */
    int mStatus;
}
