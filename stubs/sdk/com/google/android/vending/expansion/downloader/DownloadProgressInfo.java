package com.google.android.vending.expansion.downloader;

/**
 * Stand-in (see DownloaderService): bytes of all expansion files downloaded so far, of all bytes.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
