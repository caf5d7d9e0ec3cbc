package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the licence server (the store's licensing service, which no registry serves): it
 * answers every licence check with "not licensed". The expansion-file downloader stand-in asks it
 * before it downloads anything. The app's public key, which would verify a granted answer, is
 * taken and not needed, since no answer is granted.
 */
public class LicenseChecker {
    /** The answer to a licence check: the only one this stand-in gives. */
    public interface Callback {
        /** The app is not licensed. */
        void dontAllow();
    }

    private final Context mContext;

    public LicenseChecker(Context context, String publicKey) {
        mContext = context;
    }

    /** Asks whether this app is licensed: the answer is always no. */
    public void checkAccess(Callback callback) {
        Log.i("LicenseChecker", "not licensed: " + mContext.getPackageName());
        callback.dontAllow();
    }
}
