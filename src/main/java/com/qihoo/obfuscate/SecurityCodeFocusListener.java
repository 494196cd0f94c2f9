/*
 * Tracks focus on the captcha field. When the field gains focus, the dialog records index 3 and
 * both clear buttons are hidden.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * The captcha field: its focus is remembered as index 3, and the fields' clear marks hide.
 */
public final class SecurityCodeFocusListener implements View.OnFocusChangeListener {

    final LoginInputDialog dialog;

    public SecurityCodeFocusListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing. Whichever field gains focus next sets the index itself.
        if (hasFocus) {
            LoginInputDialog.setFocusIndex(dialog, 3);
            LoginInputDialog.getClearNameButton(dialog).setVisibility(View.GONE);
            LoginInputDialog.getClearPwdButton(dialog).setVisibility(View.GONE);
        }
    }
}
