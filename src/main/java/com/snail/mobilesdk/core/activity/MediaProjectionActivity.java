/*
 * Asks the user for screen-capture consent and hands the outcome to a caller's listener. request
 * stores the listener in a static field and starts this activity, which immediately opens the
 * system consent screen. onActivityResult finishes the activity, takes and clears the stored
 * listener, then calls onGranted with the projection or onDenied.
 */
package com.snail.mobilesdk.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class MediaProjectionActivity extends FragmentActivity {

    private static final int REQUEST_CODE = 1;
    /**
     * Holds one pending listener at a time; a second request before the result arrives replaces
     * the first.
     */
    private static MediaProjectionListener listener;
    private MediaProjectionManager mMediaProjectionManager;

    public static void request(Context context, MediaProjectionListener listener) {
        MediaProjectionActivity.listener = listener;
        context.startActivity(new Intent(context, MediaProjectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        // The listener is taken and cleared before the callback, so a callback that calls request
        // again keeps its new listener.
        if (requestCode == REQUEST_CODE && listener != null) {
            MediaProjectionListener listener = MediaProjectionActivity.listener;
            MediaProjectionActivity.listener = null;
            // Cancellation and any result other than RESULT_OK are reported as denied, as is an OK
            // result whose projection comes back null.
            if (resultCode == Activity.RESULT_OK) {
                MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection != null) {
                    // 授权成功
                    listener.onGranted(mediaProjection);
                } else {
                    listener.onDenied();
                }
            } else {
                listener.onDenied();
            }
        }
    }

    public interface MediaProjectionListener {
        void onGranted(MediaProjection mediaProjection);

        void onDenied();
    }
}
