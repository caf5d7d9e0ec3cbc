/*
 * Builds '|'-separated ad-attribution records and posts each one as a form body under the
 * DataCollect address. onStart stores resumeTime, and onStop reads it to report the seconds spent
 * in the foreground, so the two are meant to be called in pairs. Before DataCollect has an
 * address, each report is only logged and then dropped.
 */
package com.snail.mobilesdk.collect.ads;

import android.os.Build;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Ad-attribution reports for the media channel the game was advertised on, posted to
 * "&lt;DataCollect url&gt;/_resume.gif", "/_pause.gif" and "/_event.gif" as one form field "data",
 * '|'-separated:
 * <ul>
 * <li>resume: account|mac|deviceId|appVersion|model|"Android "release|mediaId|gameId|lifespan</li>
 * <li>pause: the same, with the seconds since the last resume in place of lifespan</li>
 * <li>event: eventId|mediaId|mac|deviceId|appVersion|account|gameId|model|release|networkType|lifespan</li>
 * </ul>
 * The account is URL-encoded.
 */
public class AdsLog {

    private static final String TAG = "AdsLog";
    /**
     * Stays 0 until the first onStart, so an onStop before any onStart reports 0 seconds.
     */
    private static long resumeTime;

    public static void onStart(String mediaId, String account, int gameId) {
        resumeTime = System.currentTimeMillis();
        send("_resume.gif", device(mediaId, account, gameId) + CommonUtil.getLifeCycleId());
    }

    public static void onStop(String mediaId, String account, int gameId) {
        // Uses integer division: a resume at 1,000,000 ms and a stop at 1,125,400 ms give 125.
        long pt = resumeTime == 0 ? 0 : (System.currentTimeMillis() - resumeTime) / 1000;
        send("_pause.gif", device(mediaId, account, gameId) + pt);
    }

    public static void event(String eventId, String mediaId, String account, int gameId) {
        // The field order differs from device(). Only the account is URL-encoded; eventId and
        // mediaId go in as they are.
        String data = eventId + "|" + mediaId + "|" + DeviceInfo.getMacAddress() + "|" + DeviceInfo.getDeviceID()
                + "|" + AppInfo.getAppVersion() + "|" + encode(account) + "|" + gameId + "|" + Build.MODEL
                + "|" + Build.VERSION.RELEASE + "|" + DeviceInfo.getNetworkType() + "|" + CommonUtil.getLifeCycleId();
        send("_event.gif", data);
    }

    private static String device(String mediaId, String account, int gameId) {
        // Ends with '|', so callers append the last field (lifespan or seconds) directly.
        return encode(account) + "|" + DeviceInfo.getMacAddress() + "|" + DeviceInfo.getDeviceID() + "|"
                + AppInfo.getAppVersion() + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE + "|"
                + mediaId + "|" + gameId + "|";
    }

    private static String encode(String s) {
        try {
            // A null account becomes "". For example, "a b&c" becomes "a+b%26c"; if encoding
            // throws, "" is used.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static void send(final String path, String data) {
        String base = DataCollect.getUrl();
        if (base == null || base.isEmpty()) {
            LogUtil.d(TAG, path + " not sent: DataCollect has no url");
            return;
        }
        LogUtil.d(TAG, path + " data=" + data);
        // The body is "data=" followed by the record. The outcome is only logged, and a failed
        // post is not retried.
        HttpUtil.postForAdsCollection(base + "/" + path, "data=" + data, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, path + " " + result);
            }

            @Override
            public void onFailure(String response, Throwable e) {
                LogUtil.d(TAG, path + " " + response);
            }
        });
    }
}
