/*
 * Every override runs the superclass method first, then AnySDK.call with the event name and the
 * same arguments, then the matching hook of AnySDKFactory.SDK_INSTANCE. The framework's own
 * handling is therefore settled before either layer sees the event, and the adapter always hears
 * of the event before the channel layer. onConfigurationChanged and onSaveInstanceState go to the
 * adapter only.
 */
package com.tortetro.anysdklib.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.anysdk.AnySDKFactory;

/**
 * Base of the game activity. Each lifecycle event goes, after the framework's own handling, to the
 * channel adapter (by name through AnySDK.call, see ActivityLifecycle) and to the channel layer's
 * activity hooks (IAnySDK.ActivityOn*). AnySDK.init must have been given this activity first, or the
 * adapter part is only logged.
 */
public class AnySDKActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event name string must equal the ActivityLifecycle method name; renaming one side
        // without the other stops this event from reaching the adapter. savedInstanceState is null
        // on a fresh start.
        AnySDK.call("onCreate", savedInstanceState);
        AnySDKFactory.SDK_INSTANCE.ActivityOnCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnySDK.call("onStart");
        AnySDKFactory.SDK_INSTANCE.ActivityOnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AnySDK.call("onRestart");
        AnySDKFactory.SDK_INSTANCE.ActivityOnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnySDK.call("onResume");
        AnySDKFactory.SDK_INSTANCE.ActivityOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnySDK.call("onPause");
        AnySDKFactory.SDK_INSTANCE.ActivityOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnySDK.call("onStop");
        AnySDKFactory.SDK_INSTANCE.ActivityOnStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnySDK.call("onDestroy");
        AnySDKFactory.SDK_INSTANCE.ActivityOnDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnySDK.call("onNewIntent", intent);
        // Unlike most other hooks, ActivityOnNewIntent gets only the intent, not the activity.
        AnySDKFactory.SDK_INSTANCE.ActivityOnNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The channel layer has no hook for this event, so only the adapter hears of it.
        AnySDK.call("onConfigurationChanged", newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AnySDK.call("onActivityResult", requestCode, resultCode, data);
        // The request code, result code and data are passed on as received, and the hook is not
        // given the activity.
        AnySDKFactory.SDK_INSTANCE.ActivityOnResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super has already filled outState, so whatever the adapter adds goes into the same
        // Bundle that the framework keeps.
        AnySDK.call("onSaveInstanceState", outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AnySDK.call("onRequestPermissionsResult", requestCode, permissions, grantResults);
        // The permissions and grantResults arrays are handed on as received.
        AnySDKFactory.SDK_INSTANCE.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
