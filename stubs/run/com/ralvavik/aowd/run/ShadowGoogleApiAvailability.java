package com.ralvavik.aowd.run;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Google Play services on the device under Robolectric (whose device has none):
 * services are present, so a page goes on to the real Play Billing Library, which finds no Play
 * Store to bind to. Only the tests that name this shadow in their @Config get it.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
