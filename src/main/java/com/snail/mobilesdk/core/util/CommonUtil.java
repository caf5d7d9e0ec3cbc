package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.selectlanguage.Language;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers of the SDK: the launch id, the app's identity and resources, the translated texts
 * of the SDK's own dialogs, and the outcome of the permission requests PermissionActivity makes.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /** Id of this launch; MobileSDK.initialize sets it. */
    public static String lifeCycleId;
    /** The asset translation.json, or null; MobileSDK.initialize reads it. */
    public static String translationJson;

    private static PermissionListener permissionListener;

    public static String getLifeCycleId() {
        return lifeCycleId;
    }

    private static Context context() {
        return MobileSDK.getContext();
    }

    public static String getAppPackage() {
        return context().getPackageName();
    }

    /** The app's label. */
    public static String getAppName() {
        Context c = context();
        return String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
    }

    /** The id of the app's resource name of type ("layout", "id", "drawable" ...), 0 if none. */
    public static int getResId(String name, String type) {
        return context().getResources().getIdentifier(name, type, getAppPackage());
    }

    public static boolean isMountedSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean checkPermissionGranted(String permission) {
        return context().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The text of key under node in the player's language. The texts are the ones
     * com.snail.selectlanguage.Language holds (its built-in tables, or translation.json); the
     * "permission" node of PermissionActivity's dialogs, which Language lacks, has its built-in
     * texts here.
     */
    public static String getString(String node, String key) {
        if (Language.translationJson == null) {
            Language.translationJson = translationJson;
        }
        String text = Language.getString(node, key);
        if (TextUtils.isEmpty(text) && "permission".equals(node)) {
            boolean zh = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
            text = (zh ? PERMISSION_ZH : PERMISSION_EN).get(key);
        }
        return text == null ? "" : text;
    }

    /** zh when the device speaks Chinese, else en. */
    public static String getDefaulLanguage(String zh, String en) {
        return Language.getDefaulLanguage(zh, en);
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
        LogUtil.i(TAG, "permission granted: " + permission);
        PermissionListener listener = takePermissionListener();
        if (listener != null) {
            listener.onGranted(permission);
        }
    }

    public static void notifyRequestPermissionDenied(String permission) {
        LogUtil.i(TAG, "permission denied: " + permission);
        PermissionListener listener = takePermissionListener();
        if (listener != null) {
            listener.onDenied(permission);
        }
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
