/*
 * Close-button handler that reports stat event "41" with "1", runs the PayCenter's onExit and then
 * finishes its activity, so both run before the finish.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class CloseClickListener implements View.OnClickListener {
    final PayCenter center;

    public CloseClickListener(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onClick(View view) {
        StatTracker.getInstance(PayCenter.getStatContext(this.center)).report("41", "1");
        this.center.onExit();
        PayCenter.getActivity(this.center).finish();
    }
}
