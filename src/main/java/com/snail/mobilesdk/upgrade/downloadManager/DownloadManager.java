package com.snail.mobilesdk.upgrade.downloadManager;

/**
 * The upgrade download's listener, which the download notifications tell of progress and
 * completion.
 */
public class DownloadManager {
    public static HttpDownloadListener mHttpDownloadListener;

    public interface HttpDownloadListener {
        /** The download id's file is complete. */
        void onCompleted(String fileName, long id);

        /** Percent done; speed in KB/s when known, else 0. */
        void onProgress(int percent, int speed);
    }
}
