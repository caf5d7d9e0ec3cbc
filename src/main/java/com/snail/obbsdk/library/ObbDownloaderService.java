package com.snail.obbsdk.library;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * This app's expansion-file download service.
 */
public class ObbDownloaderService extends DownloaderService {
    /**
     * The app's licensing key, as ObbDownloadActivity's caller gives it; the download service's
     * licence check uses it.
     */
    private static String sPublicKey;

    public static void setPublicKey(String publicKey) {
        sPublicKey = publicKey;
    }

    @Override
    public String getPublicKey() {
        return sPublicKey;
    }
}
