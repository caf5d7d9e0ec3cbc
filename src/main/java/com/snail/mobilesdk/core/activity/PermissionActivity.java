/*
 * Requests one runtime permission through a transparent full-screen activity and reports the
 * outcome through CommonUtil's notify methods. Callers start it with requestPermission or
 * requestPermissionNew, which pass the permission and the is_new flag as intent extras. Without
 * the flag, a denial finishes at once. With it, a denial leads to a rationale dialog that asks
 * again or a settings dialog that opens the app's details screen. On return from settings the
 * grant is checked again, and the activity stays until the permission is granted or the user
 * cancels.
 */
package com.snail.mobilesdk.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.snail.mobilesdk.core.util.CommonUtil;

public class PermissionActivity extends FragmentActivity {
    /**
     * Intent extra keys: PERMISSION carries the permission string and IS_NEW selects the
     * dialog-driven handling of a denial.
     */
    public static final String PERMISSION = "permission";
    public static final String IS_NEW = "is_new";
    private static final String TAG = "PermissionActivity";

    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_PERMISSION_SETTINGS = 2;

    /**
     * Read from the intent in onCreate; when the extra is absent it is false, giving the plain
     * behaviour that reports a denial at once.
     */
    private boolean isNew;
    private String mPermission;

    /**
     * Plain mode: the result is reported once, with no follow-up dialogs.
     */
    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    /**
     * 请求权限，被拒绝时提示说明或引导去设置
     */
    public static void requestPermissionNew(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        intent.putExtra(IS_NEW, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不要标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 要请求的权限
        mPermission = getIntent().getStringExtra(PERMISSION);
        // Both values must be set before requestPermission runs, because the result callbacks and
        // the dialogs read them.
        isNew = getIntent().getBooleanExtra(IS_NEW, false);
        requestPermission();
    }

    private void requestPermission() {
        // An empty or missing permission makes no request, so no result callback arrives.
        if (!TextUtils.isEmpty(mPermission)) {
            ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // An empty results array, which is how an interrupted request comes back, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限申请成功
                    finish();
                    CommonUtil.notifyRequestPermissionGranted(mPermission);
                } else {
                    if (isNew) {
                        // True when the user denied without choosing not to be asked again, so
                        // asking again is useful; otherwise the system dialog will not reappear
                        // and only the settings screen can grant it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
                            showRationaleDialog();
                        } else {
                            showGoToSettingsDialog();
                        }
                    } else {
                        // 权限申请失败
                        finish();
                        CommonUtil.notifyRequestPermissionDenied(mPermission);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PERMISSION_SETTINGS: {
                // Settings returns no grant result, so the permission is checked directly. Still
                // denied means the settings dialog is shown again, repeating until the user grants
                // or presses cancel.
                if (CommonUtil.checkPermissionGranted(mPermission)) {
                    // 权限申请成功
                    finish();
                    CommonUtil.notifyRequestPermissionGranted(mPermission);
                } else {
                    // 权限申请失败
                    showGoToSettingsDialog();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 权限需要申请，提示弹框
    private void showRationaleDialog() {
        String permission = getPermissionName();
        try {
            // Looks up a custom dialog style by name; if the lookup or building with it throws,
            // the catch falls through to a dialog with the default theme.
            int alterStyle = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, alterStyle);
            builder.setMessage(CommonUtil.getString("permission", permission));
            // Not cancelable, so the only way out is the confirm button, which starts a new
            // permission request.
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission();
                        }
                    });
            builder.create().show();
            // The return skips the fallback, so only one dialog is ever shown.
            return;
        } catch (Exception e) {
            // 自定义样式不可用时使用默认样式
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(CommonUtil.getString("permission", permission));
        builder.setCancelable(false);
        builder.setPositiveButton(CommonUtil.getString("permission", "confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission();
                    }
                });
        builder.create().show();
    }

    // 跳转去setting的弹框
    private void showGoToSettingsDialog() {
        String permission = getPermissionName();
        // The message key is the short permission name plus "_SETTING", for example
        // "CAMERA_SETTING" for android.permission.CAMERA.
        String permissionSetting = permission + "_SETTING";
        try {
            int alterStyle = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, alterStyle);
            builder.setMessage((CommonUtil.getString("permission", permissionSetting)));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details screen in system settings for a result, so
                            // onActivityResult can check the grant again on return.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                        }
                    });
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel is the only path from this dialog that reports a denial; the
                            // activity finishes before the notify call.
                            finish();
                            CommonUtil.notifyRequestPermissionDenied(mPermission);
                        }
                    });
            builder.create().show();
            return;
        } catch (Exception e) {
            // 自定义样式不可用时使用默认样式
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage((CommonUtil.getString("permission", permissionSetting)));
        builder.setCancelable(false);
        builder.setPositiveButton(CommonUtil.getString("permission", "setting"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                    }
                });
        builder.setNegativeButton(CommonUtil.getString("permission", "cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        CommonUtil.notifyRequestPermissionDenied(mPermission);
                    }
                });
        builder.create().show();
    }

    /**
     * Returns the text after the last dot, used as the key for the "permission" strings:
     * "android.permission.CAMERA" gives "CAMERA". A string with no dot is returned whole because
     * lastIndexOf gives -1, and an empty permission gives "".
     */
    private String getPermissionName() {
        String result = "";
        if (!TextUtils.isEmpty(mPermission)) {
            try {
                result = mPermission.substring(mPermission.lastIndexOf(".") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
