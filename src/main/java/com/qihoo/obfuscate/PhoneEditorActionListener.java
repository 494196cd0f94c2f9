/*
 * Lets the keyboard's Done key start the number check, as the dialog's own button does.
 */
package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

/** Done (6) on the number field checks the number. */
public final class PhoneEditorActionListener implements TextView.OnEditorActionListener {

    final UseOtherPhoneNumRegDialog dialog;

    public PhoneEditorActionListener(UseOtherPhoneNumRegDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes it; other actions return false
        // and keep their default handling.
        if (actionId == 6) {
            UseOtherPhoneNumRegDialog.verifyPhoneNumber(dialog);
            return true;
        }
        return false;
    }
}
