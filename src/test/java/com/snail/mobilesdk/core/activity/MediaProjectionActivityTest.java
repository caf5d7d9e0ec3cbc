package com.snail.mobilesdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The media-projection screen asks for screen capture and reports the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class MediaProjectionActivityTest {
    @Test
    public void reportsRefusal() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        MediaProjectionActivity.request(game, new MediaProjectionActivity.MediaProjectionListener() {
            @Override
            public void onGranted(MediaProjection mediaProjection) {
                heard.add("granted");
            }

            @Override
            public void onDenied() {
                heard.add("denied");
            }
        });
        MediaProjectionActivity screen = Robolectric.buildActivity(MediaProjectionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(List.of("denied"), heard);
    }
}
