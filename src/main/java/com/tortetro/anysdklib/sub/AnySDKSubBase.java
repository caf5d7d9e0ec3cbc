/*
 * Abstract base for a platform SDK adapter: subclasses implement the init, login, logout, order,
 * pay, role and exit hooks, while the activity lifecycle callbacks and two optional hooks default
 * to doing nothing. It also runs a runtime permission flow that keeps a SharedPreferences store
 * named "permission", mapping each refused permission name to the millisecond time it was refused.
 * onRequestPermissions must run before onRequestPermissionsResult, because it sets the request
 * code, callback and store that the result handler uses; it also needs activity to be set. Granted
 * results remove a name from the store and refused results record it.
 */
package com.tortetro.anysdklib.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tortetro.anysdklib.callback.ActivityLifecycle;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.callback.PermissionCallback;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.util.LogTool;

import java.util.Map;

public abstract class AnySDKSubBase implements ActivityLifecycle {
    private static final String TAG="AnySDKSubBase";
    /**
     * Static, so it is shared by every instance; set to the activity's application context.
     */
    public static Context appContext= null;
    /**
     * Stays null until onSetDebugMode is called.
     */
    public static Boolean isDebugMode = null;
    public Activity activity;
    /**
     * Code of the latest request; results arriving with a different code are ignored.
     */
    private int requestCode = 0;
    private String[] tmpPermission;
    /**
     * Null until onRequestPermissions runs; while null, the result handler does not persist
     * anything.
     */
    private SharedPreferences sp;
    /**
     * Buffer that is reused between requests and reallocated only when the number of stored
     * refusals changes.
     */
    private String[] nextPermission;
    private PermissionCallback permissionCallback;


    /**
     * Stores the activity even when it is null, but updates appContext only for a non-null one.
     */
    private void initActivity(Activity gameActivity){
        this.activity=gameActivity;
        if(gameActivity==null){
            LogTool.w(TAG,"initActivity gameActivity is null");
            return;
        }
        AnySDKSubBase.appContext=gameActivity.getApplicationContext();
    }

    private void onSetDebugMode(boolean isDebug){
        AnySDKSubBase.isDebugMode=isDebug;
    }

    protected abstract void onInit(InitParam param,InitCallback callback);

    protected abstract void onSubmitLoginInfo(SubmitLoginInfoParam param);

    protected abstract void onLogin(LoginParam param,LoginCallback callback);

    protected abstract void onLogout(LogoutParam param,LogoutCallback callback);

    /**
     * Optional hook; the default does nothing.
     */
    protected void onSwitchAccount(SwitchAccountParam param){
    }

    protected abstract void onCreateOrder(CreateOrderParam param, CreateOrderCallback callback);

    protected abstract void onPay(PayParam param,PayCallback callback);

    /**
     * With an empty store, it requests the permissions passed in. Otherwise it re-requests only
     * the stored refused names, and does so only if none of them is still inside the cold time; if
     * any is, no request is made and the callback is not invoked.
     */
    public void onRequestPermissions(PermissionParam permissionParam) {
        Log.i(TAG, "onRequestPermissions");

        Log.i(TAG, "onRequestPermissions: >= Build.VERSION_CODES.M");

        requestCode = permissionParam.requestCode();
        permissionCallback = permissionParam.getCallback();
        // Values in this store are Long timestamps written by saveRefusedPermission.
        sp= activity.getSharedPreferences("permission",Context.MODE_PRIVATE);
        Map<String,?> permissionMap = sp.getAll();

        int length = permissionMap.size();
        Log.i(TAG,"onRequestPermissions: spSize="+length);
        if(length>0){
            boolean isPermissionAllNotInColdTime = true;
            if(nextPermission==null || nextPermission.length!=length){
                nextPermission = new String[length];
            }
            int i=0;
            long curTime=System.currentTimeMillis();
            // previously refused permissions are asked again only once all have left their cold time
            for(Map.Entry<String, ?> entry : permissionMap.entrySet()){
                String permissionName = entry.getKey();
                // This cast relies on saveRefusedPermission being the only writer, which stores
                // each value with putLong.
                long time=(Long)entry.getValue();

                Log.i(TAG,"onRequestPermissions name="+permissionName
                        +",curTime="+curTime
                        +",time="+time);
                // Example with the default coldTime of 24: a permission refused 25 hours ago is
                // past the 86,400,000 ms limit and is queued, while one refused 23 hours ago is
                // still in its cold time.
                if((curTime-time) > permissionParam.coldTime()*60*60*1000){
                    nextPermission[i]=permissionName;
                    i++;
                }else{
                    Log.i(TAG,permissionName+" in cold time");
                    isPermissionAllNotInColdTime=false;
                }
            }
            // When no entry is in cold time, every slot was filled, so i equals length and the
            // array is full.
            if(isPermissionAllNotInColdTime){
                // Only the stored names are requested here, not permissionParam.permissions().
                activity.requestPermissions(nextPermission,requestCode);
            }
        }else{
            // Nothing refused yet, so it asks for exactly the permissions the caller supplied.
            activity.requestPermissions(permissionParam.permissions(),requestCode);
        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCodeResult, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult: requestResultCode="+requestCodeResult);
        tmpPermission=new String[permissions.length];
        // Results that carry another request code are dropped, and the callback is not called for
        // them.
        if(requestCodeResult==requestCode){
            int p_length=grantResults.length;
            Log.i(TAG,"permissionsize="+p_length);
            // Pairs permissions[i] with grantResults[i] by index, bounded by the length of
            // grantResults.
            for(int i=0;i<p_length;i++){
                String name=permissions[i];
                int result=grantResults[i];
                Log.i(TAG,"onRequestPermissionsResult: permissionName="+name+",result="+result);
                // Any result other than PERMISSION_GRANTED records a fresh timestamp, which
                // restarts that permission's cold time.
                if(result!=PackageManager.PERMISSION_GRANTED){
                    Log.i(TAG,"onRequestPermissionsResult: refused");
                    saveRefusedPermission(name);
                }else{// granted
                    Log.i(TAG,"onRequestPermissionsResult: sp");
                    if(sp!=null){
                        Log.i(TAG,"onRequestPermissionsResult: sp not null");
                        SharedPreferences.Editor ed=sp.edit();
                        // Removing a granted name means later requests will not ask for it again
                        // through the stored path.
                        ed.remove(name);
                        // commit writes synchronously, so the store is updated before the callback
                        // runs.
                        ed.commit();
                        Log.i(TAG,"onRequestPermissionsResult: remove permission="+name);
                    }else{
                        Log.i(TAG,"onRequestPermissionsResult: sp is null");
                    }
                }
            }
            // The callback receives the unmodified arrays after the store has been updated.
            if(permissionCallback!=null){
                permissionCallback.onRequestPermissionsResult(requestCodeResult,permissions,grantResults);
            }
        }

    }

    /**
     * putLong overwrites any earlier timestamp for the same name, so only the latest refusal
     * counts.
     */
    private void saveRefusedPermission(String permissionName) {
        Log.i(TAG,"saveRefusedPermission: permissionName="+permissionName);
        // Happens if no request has run yet on this instance.
        if(sp==null){
            Log.i(TAG,"saveRefusedPermission: sp is null");
            return;
        }
        SharedPreferences.Editor ed=sp.edit();
        ed.putLong(permissionName,System.currentTimeMillis());
        ed.commit();
    }
    /**
     * Optional hook; the default does nothing.
     */
    protected void onEnterUserCenter(EnterUserCenterParam param){
    }

    protected abstract void onCreateRole(CreateRoleParam param);

    protected abstract void onRoleLevelUp(RoleLevelUpParam param);

    protected abstract void onExitGame(ExitGameParam param);


    /**
     * Lifecycle callbacks from here on do nothing by default; subclasses override the ones they
     * need.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
