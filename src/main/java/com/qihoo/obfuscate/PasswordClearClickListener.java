/*
 * Empties the set-password field when its clear mark is tapped.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

/** The set-password field's clear mark. */
public final class PasswordClearClickListener implements View.OnClickListener {

    final SetPasswordDialog dialog;

    public PasswordClearClickListener(SetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Going through setText means the field's text watchers see the change too.
        SetPasswordDialog.getPwdInput(dialog).setText("");
    }
}
