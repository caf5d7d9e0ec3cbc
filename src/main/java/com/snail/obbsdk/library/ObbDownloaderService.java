package com.snail.obbsdk.library;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * This app's expansion-file download service; its retry alarm goes to ObbAlarmReceiver.
 */
public class ObbDownloaderService extends DownloaderService {
    /**
     * The app's licensing key, as ObbDownloadActivity's caller gives it; kept for a licence check,
     * which the downloader stand-in of this build does not make (its server lists the files).
     */
    private static String sPublicKey;

    public static void setPublicKey(String publicKey) {
        sPublicKey = publicKey;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ObbAlarmReceiver.class.getName();
    }
}
