package com.google.android.vending.expansion.downloader;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the APK expansion-file downloader library, which no registry serves. This
 * service first asks the licence server (LicenseChecker, with the app's public key); when the app
 * is not licensed it tells its client so (state 15) and stops. Once a licence is granted it
 * downloads the app's expansion files into getObbDir(): it asks the expansion-file
 * server (the app's string resource obb_server_url) for the list, GET {url}files?package=P&version=V
 * answering one "name size" line a file, then GETs {url}{name} for each file that is missing or
 * of another size. It tells its client (onClientUpdated) the state and the progress, shows the
 * progress as a notification, and after a failure sets an alarm to the app's alarm receiver,
 * which starts it again. An app subclasses it and names its public key and its alarm receiver.
 */
public abstract class DownloaderService extends Service {
    private static final String TAG = "DownloaderService";
    static final String EXTRA_PENDING_INTENT = "EPI";
    private static final String PREFS = "expansion_downloader";
    private static final String CHANNEL = "expansion_download";
    private static final int NOTIFICATION_ID = 0x0bb;
    private static final long RETRY_DELAY_MS = 60 * 1000;

    private static final int STATE_IDLE = 1;
    private static final int STATE_FETCHING_URL = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_FAILED_UNLICENSED = 15;
    private static final int STATE_FAILED_FETCHING_URL = 16;
    private static final int STATE_FAILED = 19;

    private volatile Messenger mClient;
    private volatile int mState = STATE_IDLE;
    private volatile long mTotal;
    private volatile long mProgress;
    private volatile int mFlags;
    private PendingIntent mNotificationClient;
    private Thread mWorker;

    /** The app's licensing key (base64), for the licence check. */
    public abstract String getPublicKey();

    /** Class name of the BroadcastReceiver that the retry alarm goes to. */
    public abstract String getAlarmReceiverClassName();

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    mClient = msg.replyTo;
                    // a client that connects while a download runs (or after it) hears where it is
                    if (mState != STATE_IDLE) {
                        sendState();
                        sendProgress();
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    mFlags = msg.arg1;
                    Log.d(TAG, "download flags " + mFlags);
                    break;
            }
        }
    });

    /**
     * True when the files listed by the last complete download of this app version are all in
     * getObbDir() with their sizes.
     */
    static boolean isDownloadComplete(Context context) throws PackageManager.NameNotFoundException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getInt("version_code", -1) != versionCode(context) || !prefs.getBoolean("complete", false)) {
            return false;
        }
        for (Map.Entry<String, Long> file : parseList(prefs.getString("files", "")).entrySet()) {
            File f = new File(context.getObbDir(), file.getKey());
            if (!f.isFile() || f.length() != file.getValue()) {
                return false;
            }
        }
        return true;
    }

    private static int versionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /** "name size" lines; names are plain file names. */
    private static Map<String, Long> parseList(String text) {
        Map<String, Long> files = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && !parts[0].contains("/")) {
                files.put(parts[0], Long.parseLong(parts[1]));
            }
        }
        return files;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PENDING_INTENT)) {
            mNotificationClient = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        }
        if (mWorker == null || !mWorker.isAlive()) {
            mWorker = new Thread(this::checkLicence, "expansion-download");
            mWorker.start();
        }
        return START_NOT_STICKY;
    }

    /** Asks the licence server; the download runs only once it grants the licence. */
    private void checkLicence() {
        setState(STATE_FETCHING_URL);
        new LicenseChecker(this, getPublicKey()).checkAccess(new LicenseChecker.Callback() {
            @Override
            public void allow() {
                download();
            }

            @Override
            public void dontAllow() {
                // no retry alarm: the answer would not change
                notificationManager().cancel(NOTIFICATION_ID);
                setState(STATE_FAILED_UNLICENSED);
                stopSelf();
            }
        });
    }

    /** What runs once the licence is granted: the file list, then each missing file. */
    void download() {
        Context context = getApplicationContext();
        Map<String, Long> files;
        String base;
        int version;
        try {
            version = versionCode(context);
            int id = getResources().getIdentifier("obb_server_url", "string", getPackageName());
            if (id == 0) {
                throw new IOException("no obb_server_url");
            }
            base = getString(id);
            files = parseList(new String(get(base + "files?package=" + URLEncoder.encode(getPackageName(), "UTF-8")
                    + "&version=" + version, null), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "expansion file list: " + e);
            fail(STATE_FAILED_FETCHING_URL);
            return;
        }
        File dir = getObbDir();
        dir.mkdirs();
        mTotal = 0;
        mProgress = 0;
        for (long size : files.values()) {
            mTotal += size;
        }
        setState(STATE_CONNECTING);
        try {
            for (Map.Entry<String, Long> file : files.entrySet()) {
                File target = new File(dir, file.getKey());
                if (target.isFile() && target.length() == file.getValue()) {
                    mProgress += file.getValue();
                    continue;
                }
                File part = new File(dir, file.getKey() + ".part");
                get(base + URLEncoder.encode(file.getKey(), "UTF-8"), part);
                if (part.length() != file.getValue() || !part.renameTo(target)) {
                    part.delete();
                    throw new IOException(file.getKey() + ": " + part.length() + " bytes, not " + file.getValue());
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "expansion download: " + e);
            fail(STATE_FAILED);
            return;
        }
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, Long> file : files.entrySet()) {
            list.append(file.getKey()).append(' ').append(file.getValue()).append('\n');
        }
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt("version_code", version)
                .putString("files", list.toString()).putBoolean("complete", true).commit();
        sendProgress();
        notificationManager().cancel(NOTIFICATION_ID);
        setState(STATE_COMPLETED);
        stopSelf();
    }

    /** The body of a GET; written to file (progress counted) when file is not null. */
    private byte[] get(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(20 * 1000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            OutputStream out = file == null ? bytes : new FileOutputStream(file);
            try {
                byte[] buf = new byte[16 * 1024];
                long lastReport = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    if (file != null) {
                        if (mState != STATE_DOWNLOADING) {
                            setState(STATE_DOWNLOADING);
                        }
                        mProgress += n;
                        long now = SystemClock.uptimeMillis();
                        if (now - lastReport > 250) {
                            lastReport = now;
                            sendProgress();
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private void fail(int state) {
        notificationManager().cancel(NOTIFICATION_ID);
        setState(state);
        scheduleRetry();
        stopSelf();
    }

    /** The alarm receiver starts the service again later, with the same notification target. */
    private void scheduleRetry() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), getAlarmReceiverClassName());
        intent.putExtra(EXTRA_PENDING_INTENT, mNotificationClient);
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS, alarm);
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

    private void sendProgress() {
        if (mState == STATE_DOWNLOADING) {
            showNotification();
        }
        Messenger client = mClient;
        if (client != null && mTotal > 0) {
            Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_ON_DOWNLOAD_PROGRESS);
            Bundle data = new Bundle();
            data.putLong("total", mTotal);
            data.putLong("progress", mProgress);
            msg.setData(data);
            try {
                client.send(msg);
            } catch (RemoteException e) {
                mClient = null;
            }
        }
    }

    private void showNotification() {
        NotificationManager nm = notificationManager();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getPackageManager().getApplicationLabel(getApplicationInfo()))
                .setContentText(Helpers.getDownloadProgressString(mProgress, mTotal))
                .setProgress(100, mTotal > 0 ? (int) (mProgress * 100 / mTotal) : 0, false)
                .setOngoing(true);
        if (mNotificationClient != null) {
            builder.setContentIntent(mNotificationClient);
        }
        nm.notify(NOTIFICATION_ID, builder.build());
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
