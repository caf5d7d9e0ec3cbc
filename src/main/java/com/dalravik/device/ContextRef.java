/*
 * Keeps an Android Context given at construction and returns it through getContext.
 */
package com.dalravik.device;

import android.content.Context;

public class ContextRef {
private Context mctx;
    public ContextRef(Context ctx)
    {
        mctx = ctx;
    }
    public Context getContext() {
        return mctx;
    }
}
