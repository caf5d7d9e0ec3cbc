package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

/**
 * Stand-in for the APK expansion-file downloader library, which no registry serves. Before it
 * downloads anything, this service asks the licence server (LicenseChecker, with the app's public
 * key); the licence server's stand-in refuses every app, so the service tells its client that the
 * app is not licensed (state 15) and stops. An app subclasses it and names its public key.
 */
public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";

    private static final int STATE_IDLE = 1;
    private static final int STATE_FETCHING_URL = 2;
    private static final int STATE_FAILED_UNLICENSED = 15;

    private volatile Messenger mClient;
    private volatile int mState = STATE_IDLE;
    private Thread mWorker;

    /** The app's licensing key (base64), for the licence check. */
    public abstract String getPublicKey();

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    mClient = msg.replyTo;
                    // a client that connects after the check began hears where it is
                    if (mState != STATE_IDLE) {
                        sendState();
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    Log.d(TAG, "download flags " + msg.arg1);
                    break;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (mWorker == null || !mWorker.isAlive()) {
            mWorker = new Thread(this::checkLicence, "expansion-download");
            mWorker.start();
        }
        return START_NOT_STICKY;
    }

    /** Asks the licence server; nothing is downloaded without a licence. */
    private void checkLicence() {
        setState(STATE_FETCHING_URL);
        new LicenseChecker(this, getPublicKey()).checkAccess(new LicenseChecker.Callback() {
            @Override
            public void dontAllow() {
                setState(STATE_FAILED_UNLICENSED);
                stopSelf();
            }
        });
    }

    private void setState(int state) {
        mState = state;
        sendState();
    }

    private void sendState() {
        Messenger client = mClient;
        if (client != null) {
            try {
                client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ON_DOWNLOAD_STATE_CHANGED, mState, 0));
            } catch (RemoteException e) {
                mClient = null;
            }
        }
    }
}
