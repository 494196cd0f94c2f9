/*
 * Click listener that reports stat event "42" with "1" through the StatTracker for the PayCenter's
 * feedback context, ignoring the clicked view.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class ReportClickListener implements View.OnClickListener {
    final PayCenter center;

    public ReportClickListener(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onClick(View view) {
        StatTracker.getInstance(PayCenter.getFeedbackContext(this.center)).report("42", "1");
    }
}
