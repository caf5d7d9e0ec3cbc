package com.google.android.vending.expansion.downloader;

import java.util.Locale;

/**
 * Stand-in (see DownloaderService): texts for the download's progress.
 */
public class Helpers {
    /** e.g. "1.50MB / 10.00MB"; "" when the total is not known yet. */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        if (overallTotal <= 0) {
            return "";
        }
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576.0, overallTotal / 1048576.0);
    }
}
