/*
 * Lets the keyboard's Done key submit the set-password panel, as its own button does.
 */
package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

/** Done (6) on the set-password field submits it. */
public final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final SetPasswordDialog dialog;

    public PasswordEditorActionListener(SetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes it; other actions return false
        // and keep their default handling.
        if (actionId == 6) {
            SetPasswordDialog.submit(dialog);
            return true;
        }
        return false;
    }
}
