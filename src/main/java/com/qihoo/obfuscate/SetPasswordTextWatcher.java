/*
 * Watches the set-password field's text. On each change it shows the clear button only while there
 * is text and removes any error bubble.
 */
package com.qihoo.obfuscate;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

/** The set-password field: its clear mark shows while it has text; typing drops the bubble. */
public final class SetPasswordTextWatcher implements TextWatcher {

    final SetPasswordDialog dialog;

    final ImageView clear;

    public SetPasswordTextWatcher(SetPasswordDialog dialog, ImageView clear) {
        this.dialog = dialog;
        this.clear = clear;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, deleting the last character makes the text empty, so the clear button
        // hides.
        clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        // Runs on every change, so an error disappears as soon as the user types.
        SetPasswordDialog.removeErrorTip(dialog);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
