/*
 * Shows the error bubble of the other-number panel by making the given text view visible when the
 * runnable runs, which is meant to happen after layout has placed the bubble above the field.
 */
package com.qihoo.obfuscate;

import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

/** After layout, the other-number panel's error bubble (placed above the field) shows. */
public final class PhoneTipRunnable implements Runnable {

    final TextView tip;

    public PhoneTipRunnable(UseOtherPhoneNumRegDialog dialog, TextView tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        // Visibility is the only thing changed; the bubble's text and position must already be set
        // when this runs.
        tip.setVisibility(View.VISIBLE);
    }
}
