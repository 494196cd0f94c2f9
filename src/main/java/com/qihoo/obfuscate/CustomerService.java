/*
 * Works on a clone, so the caller's intent stays unchanged. The target is named by a class string,
 * so that activity must be declared in the host's manifest.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the customer-service screen (function code 24) in the host's activity.
 */
public final class CustomerService {

    /** Starts code 24 with the extras of the screen it is opened from. */
    public static void open(Activity activity, Intent base, String mode) {
        Intent intent = (Intent) base.clone();
        intent.putExtra("function_code", 24);
        intent.setClassName(activity, "com.garvotor.insdk.activity.ContainerActivity");
        activity.startActivity(intent);
    }
}
