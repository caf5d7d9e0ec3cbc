/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android.core), which no registry serves: the kit's start.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    static Context context;

    private Twitter() {
    }

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
