/*
 * Holds the one-key dialog and, on any click, asks it through its static helper to show the
 * user-experience plan.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

/** The user-experience plan caption of the one-key card. */
public final class UserExperienceClickListener implements View.OnClickListener {

    final OneKeyLoginDlg dialog;

    public UserExperienceClickListener(OneKeyLoginDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        OneKeyLoginDlg.showUserExperiencePlan(dialog);
    }
}
