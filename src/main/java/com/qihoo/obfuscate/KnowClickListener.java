/*
 * Click handler that keeps the dialog it was made for and, on a tap, calls
 * PhoneRegistedDialog.startTokenLogin with it, which does all the work.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.PhoneRegistedDialog;

/** The phone-registered panel's button: logs in with the phone's token. */
public final class KnowClickListener implements View.OnClickListener {

    final PhoneRegistedDialog dialog;

    public KnowClickListener(PhoneRegistedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PhoneRegistedDialog.startTokenLogin(dialog);
    }
}
