/*
 * Posted so that it runs after layout, when the bubble's position above the field has been worked
 * out.
 */
package com.qihoo.obfuscate;

import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

/** After layout, the set-password panel's error bubble (placed above the field) shows. */
public final class PasswordTipRunnable implements Runnable {

    final TextView tip;

    /**
     * Only the tip view is kept; the dialog argument is not stored.
     */
    public PasswordTipRunnable(SetPasswordDialog dialog, TextView tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        // Only visibility changes; placement has to be done before this runs.
        tip.setVisibility(View.VISIBLE);
    }
}
