/*
 * Lists the twelve events AnySDKActivity passes on, with the same parameters as the Activity
 * callbacks; each method name is the string that AnySDKActivity gives AnySDK.call.
 */
package com.tortetro.anysdklib.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's events that AnySDKActivity hands, by name, to the channel adapter.
 */
public interface ActivityLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
