package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Stand-in (see DownloaderService): the client's end of the connection to the download service.
 */
public interface IStub {
    /** The messenger that delivers the service's messages to the client. */
    Messenger getMessenger();

    /** Binds to the download service; the client then hears onServiceConnected. */
    void connect(Context c);

    void disconnect(Context c);
}
