/*
 * Holds process-wide static state for the SDK layer: the base Context, the game activity, launch
 * and debug flags, a server id, an initial width and a language list. Each value is read and
 * written through static accessors. Init should run with a non-null Context first, because
 * getPackageName and getMeta both reach the manifest through getContext. getIsLoginByPlatForm
 * builds on getMeta to decide whether platform login applies.
 */
package com.sdk.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;

import java.util.HashMap;
import java.util.List;

public class PlatFromDefine {

    private static String _packageName;
    private static GL2JNIActivity _gameActivity;
    private static Context _gameBaseContext;

    public final static String ANDROID_SO_TAG_FILE = "so.tmp"; // ANDROID动态链接库临时标志文件名
    public final static String TAG = "jy_oversea";

    private static LogConfig _logConfig = new LogConfig(); // 各种需要显示log的功能的开关

    private static boolean _platformIsdebug = false; // 平台是否在调试

    private static boolean _dalvoLinSDKIsOpend = false; // 速宝SDK是否成功打开

    private static String strTempServerID = "";

    public static String getStrTempServerID() {
        return strTempServerID;
    }

    public static void setStrTempServerID(String strSeverID) {
        strTempServerID = strSeverID;
    }

    private static boolean isFirstLaunch = true;

    public static boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public static void setFirstLaunch(boolean isFirstLaunch) {
        PlatFromDefine.isFirstLaunch = isFirstLaunch;
    }

    private static int initWidth = 1080;

    public static void setInitWidth(int w) {

        initWidth = w;
    }

    public static int getInitWidth() {
        return initWidth;
    }

    /**
     * Stored by reference and null until setLocalLanguages runs, so every caller shares the same
     * list object.
     */
    private static List<HashMap<String, String>> localLanguages;


    public static List<HashMap<String, String>> getLocalLanguages() {
        return localLanguages;
    }
    public static void setLocalLanguages(List<HashMap<String, String>> localLanguagesTemp) {
        localLanguages = localLanguagesTemp;
    }

    public static void Init(Context context) {
        // Must run before getPackageName, which dereferences this context directly, and before
        // getMeta, which finds no meta-data while the context is unset.
        _gameBaseContext = context;
    }

    // getContext 不要给空，如果要判断是否存在，是否是空改变一下函数返回类型。
    public static Context getContext(){
        return _gameBaseContext;
    }

    public static GL2JNIActivity getmGameActivity() {
        return _gameActivity;
    }

    public static void setmGameActivity(GL2JNIActivity _gameActivity) {
        PlatFromDefine._gameActivity = _gameActivity;
    }

    public static String getPackageName() {
        // Throws NullPointerException if Init has not stored a context.
        return getContext().getApplicationInfo().packageName;
    }

    // 是否使用SDK登录
    public static boolean getIsLoginByPlatForm() {
        // getMeta turns a missing or empty channel name into "official", but returns null if the
        // package lookup fails, so both null and "official" mean SDK login is off. Example:
        // channel "gp" returns true, while a missing key becomes "official" and returns false.
        String channle = getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
        if(null == channle || channle.isEmpty() || "official".equals(channle)){
            return false;
        }

        return true;
    }

    public String get_packageName(){
        return PlatFromDefine._packageName;
    }

    public static LogConfig getLogConfig() {
        return _logConfig;
    }

    // Platform Is debug
    public static boolean getPlatformIsdebug() {
        return _platformIsdebug;
    }

    public static void setPlatformIsdebug(boolean is) {
        _platformIsdebug = is;
    }

    // DalvoLin SDK Is Opend
    public static boolean is_dalvoLinSDKIsOpend() {
        return _dalvoLinSDKIsOpend;
    }

    public static void set_dalvoLinSDKIsOpend(boolean _dalvoLinSDKIsOpend) {
        PlatFromDefine._dalvoLinSDKIsOpend = _dalvoLinSDKIsOpend;
    }

    /**
     * Returns the meta-data value as a string, keyed by the option's enum name, with the typed
     * getter chosen by the option.
     */
    public static String getMeta(MetaDefine option) {

        String tRet = null;

        try {
            Context mContext = getContext();

            if (mContext != null){
                PackageManager pm = mContext.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

                // 取 Meta 信息
                if (ai != null && ai.metaData != null) {

                    // These three options are stored as integers, and Bundle.getInt yields 0 for a
                    // missing key, so the result is then "0" rather than null.
                    if (option == MetaDefine.SNAIL_GAME_ID ||
                            option == MetaDefine.SNAIL_CHANNEL_ID ||
                            option == MetaDefine.media_id) {
                        tRet = String.valueOf(ai.metaData.getInt(option.name()));
                        Log.e("tRet", "tRet=" + String.valueOf(ai.metaData.getInt(option.name())));
                    } else if (option == MetaDefine.IS_SHOW_USERCENTER_FORM_GAME) {
                        tRet = String.valueOf(ai.metaData.getBoolean(option.name()));
                    } else if (option == MetaDefine.IS_CLOSE_VOICE) {
                        tRet = String.valueOf(ai.metaData.getBoolean(option.name()));

                    } else {

                        tRet =  ai.metaData.getString(option.name());
                    }

                }
            }

            // This also runs when the context is null, so the channel name still falls back to
            // "official". It is skipped when the exception below leaves the try.
            if((option == MetaDefine.SNAIL_CHANNEL_NAME) && (tRet == null || tRet.isEmpty())){
                tRet = "official";
            }

        } catch (PackageManager.NameNotFoundException e) {
            // The exception is swallowed and the method returns null.
            Log.i(PlatFromDefine.TAG, "getMeta error.");

        }

        return tRet;
    }
}
