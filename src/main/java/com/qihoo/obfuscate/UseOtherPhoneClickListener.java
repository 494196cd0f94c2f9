/*
 * One listener serves both the close mark and the check button, telling them apart by identity
 * against the dialog's views.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

/** The other-number panel: the close mark goes back to the account input, the button checks. */
public final class UseOtherPhoneClickListener implements View.OnClickListener {

    final UseOtherPhoneNumRegDialog dialog;

    public UseOtherPhoneClickListener(UseOtherPhoneNumRegDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == UseOtherPhoneNumRegDialog.getCloseButton(dialog)) {
            // changeState gets 2 and a tag string naming the source; clicks on any other view fall
            // through and do nothing.
            UseOtherPhoneNumRegDialog.getListener(dialog).changeState(2, null, "UseOtherPhoneNumRegDialog,close");
        } else if (v == UseOtherPhoneNumRegDialog.getCheckButton(dialog)) {
            UseOtherPhoneNumRegDialog.verifyPhoneNumber(dialog);
        }
    }
}
