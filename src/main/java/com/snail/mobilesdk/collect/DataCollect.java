package com.snail.mobilesdk.collect;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

/**
 * Where the SDK's data collection reports go: the action reports (ActionLog) and the ad reports
 * (AdsLog) are sent to paths under the address given to init.
 */
public class DataCollect {

    private static final String TAG = "DataCollect";
    private static volatile String url;

    /**
     * @param url       the collection server's address, e.g. "http://host/collect"
     * @param isOverSea whether this is the overseas edition
     */
    public static void init(String url, boolean isOverSea) {
        DataCollect.url = url == null ? null : url.replaceAll("/+$", "");
        MobileSDK.isOversea = isOverSea;
        LogUtil.i(TAG, "init url=" + DataCollect.url + " overSea=" + isOverSea);
    }

    /** The address given to init, without a trailing '/', or null before init. */
    public static String getUrl() {
        return url;
    }
}
