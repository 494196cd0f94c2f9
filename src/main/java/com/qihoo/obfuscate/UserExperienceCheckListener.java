/*
 * Flips the box's checked state on each tap; the dialog argument is not kept.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.register.view.CustomCheckBox;

/** The consent box of the one-key card: a tap toggles it. */
public final class UserExperienceCheckListener implements View.OnClickListener {

    final CustomCheckBox box;

    public UserExperienceCheckListener(OneKeyLoginDlg dialog, CustomCheckBox box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        // The new state is passed to the box's setChecked together with true as the second
        // argument.
        box.setChecked(!box.isChecked(), true);
    }
}
