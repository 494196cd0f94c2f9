/*
 * Single-method callback carrying a captcha id and its image.
 */
package com.qihoo.obfuscate;

import android.graphics.Bitmap;

/**
 * A captcha fetched from the sign-in service: its id and its image.
 */
public interface VerifyCallback {
    void onVerify(String captchaId, Bitmap image);
}
