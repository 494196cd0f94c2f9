/*
 * Dismisses the login dialog's alert when OK is tapped, reaching the alert through
 * LoginInputDialog's static getAlertDialog.
 */
package com.qihoo.obfuscate;

import android.app.AlertDialog;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * The OK button of the login problem report: closes the report.
 */
public final class DialogOkClickListener implements View.OnClickListener {

    final LoginInputDialog dialog;

    public DialogOkClickListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AlertDialog alert = LoginInputDialog.getAlertDialog(dialog);
        // The null check makes a tap do nothing when no alert is held.
        if (alert != null) {
            alert.dismiss();
        }
    }
}
