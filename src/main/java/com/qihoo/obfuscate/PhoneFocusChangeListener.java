/*
 * Clears the other-number panel's error bubble whenever its field gains focus.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

/** The number field taking the focus drops the error bubble. */
public final class PhoneFocusChangeListener implements View.OnFocusChangeListener {

    final UseOtherPhoneNumRegDialog dialog;

    /**
     * The activity argument is not kept.
     */
    public PhoneFocusChangeListener(UseOtherPhoneNumRegDialog dialog, Activity activity) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing.
        if (hasFocus) {
            UseOtherPhoneNumRegDialog.removeErrorTip(dialog);
        }
    }
}
