/*
 * Tests drive MediaProjectionActivity through Robolectric: a plain activity calls
 * MediaProjectionActivity.request with a listener that records "granted" or "denied", and the
 * intent that call starts is used to build the projection screen. The screen's request for a
 * result is then answered by hand, and each test checks that the list holds exactly the one
 * expected answer.
 */
package com.snail.mobilesdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The media-projection screen asks for screen capture and reports the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class MediaProjectionActivityTest {
    /**
     * Filled only by the listener that ask registers. JUnit makes a new instance for each test, so
     * the list starts empty every time.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void reportsRefusal() {
        MediaProjectionActivity screen = ask();
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no data intent stands for the user closing the system's consent
        // screen.
        shadowOf(screen).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(List.of("denied"), heard);
    }

    /** The system's consent screen answers with the projection's binder in its result. */
    @Test
    public void reportsGrant() {
        MediaProjectionActivity screen = ask();
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bundle projection = new Bundle();
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        // Only RESULT_OK with the binder in the data should produce "granted", with no "denied"
        // before it.
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(projection));
        assertEquals(List.of("granted"), heard);
    }

    private MediaProjectionActivity ask() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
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
        // The screen is built from the very intent that request started, so its extras reach it as
        // in a real launch. By the end of setup it has started the consent screen for a result,
        // which each test fetches next.
        return Robolectric.buildActivity(MediaProjectionActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
    }
}
