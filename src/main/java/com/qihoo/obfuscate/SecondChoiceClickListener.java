/*
 * Handles a click on the other-number panel's second button by switching the dialog to account
 * registration.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

/** The other-number panel's second choice: account registration instead. */
public final class SecondChoiceClickListener implements View.OnClickListener {

    final UseOtherPhoneNumRegDialog dialog;

    public SecondChoiceClickListener(UseOtherPhoneNumRegDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.switchToRegister();
    }
}
