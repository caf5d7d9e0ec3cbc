package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion-file downloader library (served by no registry; see
 * DownloaderService): the screen that shows a download hears the service through this.
 */
public interface IDownloaderClient {
    /** The service is bound; m reaches it (wrap it with DownloaderServiceMarshaller.CreateProxy). */
    void onServiceConnected(Messenger m);

    /**
     * One of the state codes of DownloaderService (2 fetching, 3 connecting, 4 downloading,
     * 5 done, 15 unlicensed, ...).
     */
    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
