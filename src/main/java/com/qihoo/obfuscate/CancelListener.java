/*
 * Dialog cancel listener that reports a statistics event with codes "42" and "1" through the
 * StatTracker obtained for the PayCenter's dialog context.
 */
package com.qihoo.obfuscate;

import android.content.DialogInterface;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class CancelListener implements DialogInterface.OnCancelListener {
    final PayCenter center;

    public CancelListener(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        StatTracker.getInstance(PayCenter.getDialogContext(this.center)).report("42", "1");
    }
}
