package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Java crash catcher and the log uploads.
 *
 * A crash (an uncaught exception on any thread) is appended to the game's log file
 * (CatcherInfo.getGameFilePath, or files/crash/snail_error_temp.log when none is set), then that
 * file is posted to the exception address of the settings ([native_dump] exception_address) as
 * part "file", with the multipart field "params": a JSON object of projectName, channelId, gameId,
 * version, guid, devicever, osver, ptime (seconds since the catcher started), fmemory, type
 * ("Java"), lifespan, sceneid and error. The catcher waits for the answer (at most
 * {@value #UPLOAD_WAIT_SECONDS} s) and then hands the crash on to the handler that was there
 * before it, so the app still ends as it would have.
 */
public class CrashLog {

    private static final String TAG = "CrashLog";
    static final int UPLOAD_WAIT_SECONDS = 10;

    private static volatile CatcherInfo catcherInfo;
    private static volatile long startTime;
    private static Handler handler;

    /**
     * Starts catching crashes for the game described by info (again: a later call only replaces
     * the description). enableSubmitPhoneNumber asked the player for a phone number with the
     * report; this build has no such prompt, so it only logs the wish.
     */
    public static synchronized void initExceptionCatcher(Activity activity, CatcherInfo info, boolean enableSubmitPhoneNumber) {
        catcherInfo = info;
        startTime = System.currentTimeMillis();
        if (enableSubmitPhoneNumber) {
            LogUtil.i(TAG, "phone number prompt not available");
        }
        if (handler == null || Thread.getDefaultUncaughtExceptionHandler() != handler) {
            handler = new Handler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        LogUtil.i(TAG, "catching crashes, log " + info.getGameFilePath());
    }

    /**
     * Posts the updater's log file at filePath (a bare name is taken in the game's disk folder,
     * where the updater writes it) to the updater-log address of the settings
     * ([UpdateErrRep] upload_addr), as part "file" with the multipart field "params" (JSON:
     * gameId, channelName, channelId, version, guid, device, osver, lifespan, fileName).
     */
    public static void sendUpdateInfo(String filePath, HttpUtil.HttpCallbackListener listener) {
        String url = PlatFromDefine.getLogConfig().getGameLogServer();
        File file = new File(filePath);
        if (!file.isAbsolute()) {
            file = new File(SDCardScanner.getDiskDir(), filePath);
        }
        JSONObject json = new JSONObject();
        CatcherInfo info = CatcherInfo.getInstance();
        put(json, "gameId", info.getGameId());
        put(json, "channelName", info.getChannelName());
        put(json, "channelId", info.getChannelID());
        put(json, "version", AppInfo.getAppVersion());
        put(json, "guid", DeviceInfo.getDeviceID());
        put(json, "device", DeviceInfo.getDeviceName());
        put(json, "osver", DeviceInfo.getOSVersion());
        put(json, "lifespan", CommonUtil.getLifeCycleId());
        put(json, "fileName", file.getName());
        LogUtil.d(TAG, "sendUpdateInfo " + filePath + " to " + url + " exists=" + file.exists());
        HttpUtil.postActionData(url, "params", json.toString(), file, null, listener);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    static final class Handler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Handler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                report(thread, ex);
            } catch (Throwable t) {
                LogUtil.e(TAG, "crash report failed", t);
            }
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }

    private static void report(Thread thread, Throwable ex) throws IOException, InterruptedException {
        CatcherInfo info = catcherInfo;
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        String text = "\n" + DateFormat.getDateTimeInstance().format(new Date()) + " crash in thread \""
                + thread.getName() + "\" LifeCycleID:" + CommonUtil.getLifeCycleId() + "\n" + stack + "\n";
        LogUtil.e(TAG, "Caught Java Exception, " + ex, ex);

        String path = info.getGameFilePath();
        File log = !TextUtils.isEmpty(path) ? new File(path)
                : new File(MobileSDK.getContext().getFilesDir(), "crash/snail_error_temp.log");
        File dir = log.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8)) {
            out.write(text);
        }

        String url = PlatFromDefine.getLogConfig().getAndroidNativeDumpServer();
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "crash written to " + log + ", no exception address to report it to");
            return;
        }
        JSONObject json = new JSONObject();
        put(json, "projectName", info.getChannelName());
        put(json, "channelId", info.getChannelID());
        put(json, "gameId", info.getGameId());
        put(json, "version", AppInfo.getAppVersion());
        put(json, "guid", DeviceInfo.getDeviceID());
        put(json, "devicever", Build.MODEL);
        put(json, "osver", DeviceInfo.getOSVersion());
        put(json, "ptime", (System.currentTimeMillis() - startTime) / 1000);
        put(json, "fmemory", DeviceInfo.getFreeMemorySize() / 1024 / 1024);
        put(json, "type", "Java");
        put(json, "lifespan", CommonUtil.getLifeCycleId());
        put(json, "sceneid", GameScene.getSceneId());
        put(json, "error", String.valueOf(ex));
        final CountDownLatch done = new CountDownLatch(1);
        HttpUtil.postErrorWithFile(url, "params", json.toString(), log, null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, "crash reported: " + result);
                done.countDown();
            }

            @Override
            public void onFailure(String response, Throwable e) {
                LogUtil.d(TAG, "crash not reported: " + response);
                done.countDown();
            }
        });
        done.await(UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS);
    }
}
