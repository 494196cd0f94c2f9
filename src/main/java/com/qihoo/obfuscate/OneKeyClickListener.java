/*
 * One listener serves three views. It compares the clicked view by identity against the dialog's
 * views, read through OneKeyLoginDlg's static accessors. A view that matches none does nothing.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

/**
 * The one-key card's taps: the banner starts the one-key login, "other login" shows the account
 * input, the close mark cancels the login screen.
 */
public final class OneKeyClickListener implements View.OnClickListener {

    final OneKeyLoginDlg dialog;

    public OneKeyClickListener(OneKeyLoginDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == OneKeyLoginDlg.getTitleLayout(dialog)) {
            OneKeyLoginDlg.doOnekeyLogin(dialog);
        } else if (v == OneKeyLoginDlg.getOtherLoginView(dialog)) {
            // Sends the dialog's callback to state 2 with no data, the same state
            // OneKeyLoginCallback uses for failed answers.
            OneKeyLoginDlg.getCallback(dialog).submit(2, null, "OneKeyLoginDlg,other login");
        } else if (v != null && v == OneKeyLoginDlg.getCloseIcon(dialog)) {
            ((ActivityInitInterface) OneKeyLoginDlg.getActivity(dialog)).execCallback(null);
            // execCallback runs before finish, so the host gets its result while the activity
            // still exists.
            OneKeyLoginDlg.getActivity(dialog).finish();
        }
    }
}
