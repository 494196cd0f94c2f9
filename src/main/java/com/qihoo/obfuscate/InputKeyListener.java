package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * The keys typed in the login fields: they take their normal course.
 */
public final class InputKeyListener implements View.OnKeyListener {

    final LoginInputDialog dialog;

    public InputKeyListener(LoginInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
