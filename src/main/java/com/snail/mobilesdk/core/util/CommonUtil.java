package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.selectlanguage.Language;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具 of the newer SDK: the app's name, package and resources (through MobileSDK's
 * context), its texts, and the result of the permission request that PermissionActivity makes.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /** Id of this run of the app; MobileSDK.initialize sets a new one. */
    public static String lifeCycleId;
    /** assets/translation.json, [{"lang":..,"<node>":{"<key>":..}}]; MobileSDK.initialize reads it. */
    public static String translationJson;

    private static PermissionListener permissionListener;

    private static Context context() {
        return MobileSDK.getContext();
    }

    /**
     * The listener of the next PermissionActivity request: it hears the result once and is then
     * cleared.
     */
    public static synchronized void setPermissionListener(PermissionListener listener) {
        permissionListener = listener;
    }

    private static synchronized PermissionListener takePermissionListener() {
        PermissionListener listener = permissionListener;
        permissionListener = null;
        return listener;
    }

    public static void notifyRequestPermissionGranted(String permission) {
        Log.d(TAG, "permission granted: " + permission);
        PermissionListener listener = takePermissionListener();
        if (listener != null) {
            listener.onGranted(permission);
        }
    }

    public static void notifyRequestPermissionDenied(String permission) {
        Log.d(TAG, "permission denied: " + permission);
        PermissionListener listener = takePermissionListener();
        if (listener != null) {
            listener.onDenied(permission);
        }
    }

    public static boolean checkPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAppPackage() {
        return context().getPackageName();
    }

    /** The application's label. */
    public static String getAppName() {
        Context context = context();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** The id of the app's resource of that name and type, 0 when there is none. */
    public static int getResId(String name, String type) {
        Context context = context();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isMountedSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The first text for a Chinese locale, the second for any other. */
    public static String getDefaulLanguage(String zh, String en) {
        return Language.getDefaulLanguage(zh, en);
    }

    /**
     * The text of node/key: from translationJson in the selected language when there is one,
     * else the built-in texts (the "permission" node here, the others in Language); "" when none.
     */
    public static String getString(String node, String key) {
        String language = Language.getSelectedLanguage();
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(translationJson)) {
            try {
                JSONArray all = new JSONArray(translationJson);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject one = all.getJSONObject(i);
                    if (language.equals(one.optString("lang"))) {
                        JSONObject texts = one.optJSONObject(node);
                        if (texts != null && texts.has(key)) {
                            return texts.getString(key);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "translation.json: " + e.getMessage());
            }
        }
        if ("permission".equals(node)) {
            boolean zh = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
            String text = (zh ? PERMISSION_ZH : PERMISSION_EN).get(key);
            return text == null ? "" : text;
        }
        return Language.getString(node, key);
    }

    private static final Map<String, String> PERMISSION_ZH = new HashMap<String, String>();
    private static final Map<String, String> PERMISSION_EN = new HashMap<String, String>();

    static {
        PERMISSION_ZH.put("confirm", "确定");
        PERMISSION_ZH.put("setting", "去设置");
        PERMISSION_ZH.put("cancel", "取消");
        PERMISSION_ZH.put("WRITE_EXTERNAL_STORAGE", "需要存储权限来保存游戏资源和更新包，请允许。");
        PERMISSION_ZH.put("WRITE_EXTERNAL_STORAGE_SETTING", "存储权限已被禁止，请在设置-权限中打开。");
        PERMISSION_ZH.put("READ_EXTERNAL_STORAGE", "需要存储权限来读取游戏资源，请允许。");
        PERMISSION_ZH.put("READ_EXTERNAL_STORAGE_SETTING", "存储权限已被禁止，请在设置-权限中打开。");
        PERMISSION_ZH.put("RECORD_AUDIO", "需要麦克风权限来使用语音聊天，请允许。");
        PERMISSION_ZH.put("RECORD_AUDIO_SETTING", "麦克风权限已被禁止，请在设置-权限中打开。");
        PERMISSION_ZH.put("CAMERA", "需要相机权限，请允许。");
        PERMISSION_ZH.put("CAMERA_SETTING", "相机权限已被禁止，请在设置-权限中打开。");
        PERMISSION_ZH.put("READ_PHONE_STATE", "需要电话权限来识别设备，请允许。");
        PERMISSION_ZH.put("READ_PHONE_STATE_SETTING", "电话权限已被禁止，请在设置-权限中打开。");

        PERMISSION_EN.put("confirm", "OK");
        PERMISSION_EN.put("setting", "Settings");
        PERMISSION_EN.put("cancel", "Cancel");
        PERMISSION_EN.put("WRITE_EXTERNAL_STORAGE", "The game needs storage access to save its resources and updates. Please allow it.");
        PERMISSION_EN.put("WRITE_EXTERNAL_STORAGE_SETTING", "Storage access is turned off. Please turn it on in Settings > Permissions.");
        PERMISSION_EN.put("READ_EXTERNAL_STORAGE", "The game needs storage access to read its resources. Please allow it.");
        PERMISSION_EN.put("READ_EXTERNAL_STORAGE_SETTING", "Storage access is turned off. Please turn it on in Settings > Permissions.");
        PERMISSION_EN.put("RECORD_AUDIO", "The game needs the microphone for voice chat. Please allow it.");
        PERMISSION_EN.put("RECORD_AUDIO_SETTING", "Microphone access is turned off. Please turn it on in Settings > Permissions.");
        PERMISSION_EN.put("CAMERA", "The game needs the camera. Please allow it.");
        PERMISSION_EN.put("CAMERA_SETTING", "Camera access is turned off. Please turn it on in Settings > Permissions.");
        PERMISSION_EN.put("READ_PHONE_STATE", "The game needs phone access to identify the device. Please allow it.");
        PERMISSION_EN.put("READ_PHONE_STATE_SETTING", "Phone access is turned off. Please turn it on in Settings > Permissions.");
    }
}
