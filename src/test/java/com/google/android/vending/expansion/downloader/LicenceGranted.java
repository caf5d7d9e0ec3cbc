package com.google.android.vending.expansion.downloader;

/**
 * For tests that begin behind the licence check (the licence server stand-in refuses every app):
 * runs what the download service runs once a licence is granted.
 */
public final class LicenceGranted {
    private LicenceGranted() {
    }

    /** The file list and the download, on the calling thread. */
    public static void download(DownloaderService service) {
        service.download();
    }
}
