package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in (see DownloaderService): what a client can ask of the download service.
 */
public interface IDownloaderService {
    /** From now on the service sends its state and progress to this messenger. */
    void onClientUpdated(Messenger clientMessenger);

    /** 1 = the download may use a mobile network. */
    void setDownloadFlags(int flags);
}
