/*
 * Writes a captcha into a LoginInputDialog through its static accessors.
 */
package com.qihoo.obfuscate;

import android.graphics.Bitmap;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * Puts a fetched captcha into the login view: the id goes with the next login, the image into the
 * captcha row.
 */
public final class VerifyCallbackImpl implements VerifyCallback {

    final LoginInputDialog dialog;

    public VerifyCallbackImpl(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onVerify(String captchaId, Bitmap image) {
        // The id is stored before the image is shown, so when the user sees the new captcha the
        // dialog already holds its id.
        LoginInputDialog.setCaptchaId(dialog, captchaId);
        LoginInputDialog.getSecurityCodeImage(dialog).setImageBitmap(image);
    }
}
