/*
 * Handles a click on the set-password panel's button by submitting the dialog.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

/** The set-password panel's button. */
public final class StartGameClickListener implements View.OnClickListener {

    final SetPasswordDialog dialog;

    public StartGameClickListener(SetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SetPasswordDialog.submit(dialog);
    }
}
