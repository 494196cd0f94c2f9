/*
 * Keeps at most one blocking progress dialog for the whole process, as an enum singleton. show
 * first dismisses any earlier dialog, then builds a title-less, non-cancellable Dialog around a
 * ProgressView.
 */
package com.qihoo.obfuscate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.garvotor.outsdk.component.ProgressView;

/**
 * The one loading dialog of the pay pages: a spinner with a tip that the player cannot cancel,
 * shown while a request runs. Showing it again replaces the earlier one.
 */
public enum LoadingDialog {
    INSTANCE;

    private Dialog dialog;

    public void show(Context context, String tip) {
        // Dismissing first means a second show never leaves the earlier dialog orphaned on screen.
        dismiss();
        ProgressView progress = new ProgressView(context);
        progress.setTip(tip);
        progress.show();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(progress);
        // getWindow may return null, so the translucent black backdrop is only set when a window
        // exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, which drops the reference to the
            // old dialog and its Context.
            dialog = null;
        }
    }
}
