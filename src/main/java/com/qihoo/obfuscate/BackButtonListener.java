/*
 * Handles a back click for a PayCenter. The center's own handleBack runs first, and only if it
 * returns false does the navigator's current index decide between goBack and closing the activity.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class BackButtonListener implements ViewClickCallback {
    final PayCenter center;

    public BackButtonListener(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onViewClicked(View view) {
        if (!this.center.handleBack()) {
            // An index of -1 leads to goBack; any other index runs onExit first and then finishes
            // the activity.
            if (PayCenter.getNavigator(this.center).getCurrentIndex() == -1) {
                PayCenter.goBack(this.center);
                return;
            }
            this.center.onExit();
            PayCenter.getActivity(this.center).finish();
        }
    }
}
