/*
 * Clears the set-password panel's error bubble whenever the field gains focus.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

/** The set-password field taking the focus drops the error bubble. */
public final class PasswordFocusChangeListener implements View.OnFocusChangeListener {

    final SetPasswordDialog dialog;

    /**
     * The activity argument is not kept.
     */
    public PasswordFocusChangeListener(SetPasswordDialog dialog, Activity activity) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing.
        if (hasFocus) {
            SetPasswordDialog.removeErrorTip(dialog);
        }
    }
}
