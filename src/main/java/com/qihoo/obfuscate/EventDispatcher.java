/*
 * Routes PayCenter view actions by code: 65281 shows the main view, 65292 the pay-success view and
 * 65293 the order-submitted view, each of the last two taking its first two arguments as strings.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class EventDispatcher implements ViewActionListener {
    final PayCenter center;

    public EventDispatcher(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onAction(int action, View view, Object... args) {
        switch (action) {
            case 65281:
                this.center.showMain();
                return;
            case 65292:
                // Needs at least two arguments; fewer throws ArrayIndexOutOfBoundsException, and
                // non-String values throw ClassCastException.
                PayCenter.showPaySuccess(this.center, (String) args[0], (String) args[1]);
                return;
            case 65293:
                PayCenter.showOrderSubmitted(this.center, (String) args[0], (String) args[1]);
                return;
            default:
                return;
        }
    }
}
