/*
 * Handles the result of SetPasswordTask on the main thread. Either message first hides the
 * progress bar. DONE passes the new password back to the dialog, and any other message shows its
 * text as the error bubble.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

/**
 * The set-password panel's end of SetPasswordTask: done goes on to real-name registration with
 * the new password; a failure shows the message over the field.
 */
public final class SetPasswordHandler extends Handler {

    static final int DONE = 1;

    static final int FAILED = 2;

    final SetPasswordDialog dialog;

    public SetPasswordHandler(SetPasswordDialog dialog) {
        // The main looper is used, so messages are handled on the UI thread wherever the handler
        // was made.
        super(Looper.getMainLooper());
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        SetPasswordDialog.getProgress(dialog).hideProgress();
        if (msg.what == DONE) {
            SetPasswordDialog.returnWithPassword(dialog, (String) msg.obj);
        } else {
            SetPasswordDialog.showErrorTip(dialog, (String) msg.obj);
        }
    }
}
