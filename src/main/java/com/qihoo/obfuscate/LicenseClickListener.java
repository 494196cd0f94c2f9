/*
 * Forwards a tap on the view it is set on to OneKeyLoginDlg.showLicense for the one dialog given
 * at construction; it keeps no other state.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

/** The licence link of the one-key card. */
public final class LicenseClickListener implements View.OnClickListener {

    final OneKeyLoginDlg dialog;

    public LicenseClickListener(OneKeyLoginDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        OneKeyLoginDlg.showLicense(dialog);
    }
}
