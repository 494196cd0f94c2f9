/*
 * Empties the number field when its clear mark is tapped.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

/** The number field's clear mark. */
public final class PhoneClearClickListener implements View.OnClickListener {

    final UseOtherPhoneNumRegDialog dialog;

    public PhoneClearClickListener(UseOtherPhoneNumRegDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // setText("") also reaches PhoneTextWatcher, which hides the clear mark and drops the
        // bubble.
        UseOtherPhoneNumRegDialog.getPhoneInput(dialog).setText("");
    }
}
