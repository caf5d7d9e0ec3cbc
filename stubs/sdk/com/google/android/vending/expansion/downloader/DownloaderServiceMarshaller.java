/*
 * The proxy carries only two requests, while the library's also asks the service to pause, resume,
 * abort and report status.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in (see DownloaderService): turns a client's requests into messages to the service.
 */
public class DownloaderServiceMarshaller {
    static final int MSG_CLIENT_UPDATED = 1;
    static final int MSG_SET_DOWNLOAD_FLAGS = 2;

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                send(msg);
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            private void send(Message msg) {
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.w("DownloaderService", "service gone: " + e);
                }
            }
        };
    }
}
