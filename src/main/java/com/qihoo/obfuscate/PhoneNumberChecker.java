/*
 * Thin wrapper over PhoneStatusChecker.checkNumber with the stored activity as context. The
 * callback then gets its map on the UI thread.
 */
package com.qihoo.obfuscate;

import android.app.Activity;

/**
 * Checks a typed phone number with the sign-in service, as PhoneStatusChecker does for this
 * device's number: a new number is registered with a temporary password (errno 0), a known one
 * answers 1037; both with mobile and tmptoken.
 */
public final class PhoneNumberChecker {

    private final Activity activity;

    public PhoneNumberChecker(Activity activity) {
        this.activity = activity;
    }

    /** The two flags ask for variants of the check (both false here) that the service does not offer. */
    public void check(String phone, boolean first, boolean second, PhoneCheckCallback callback) {
        // The flags are not passed on, so every call makes the same request.
        PhoneStatusChecker.checkNumber(activity, phone, callback);
    }
}
