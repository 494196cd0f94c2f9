/*
 * Key listener for the login fields that keeps no state and consumes no key.
 */
package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * The keys typed in the login fields: they take their normal course.
 */
public final class InputKeyListener implements View.OnKeyListener {

    public InputKeyListener(LoginInputDialog dialog) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // false leaves the event unconsumed, so the field processes every key as usual.
        return false;
    }
}
