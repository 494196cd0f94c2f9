package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class EventDispatcher implements ViewActionListener {
    final PayCenter center;

    public EventDispatcher(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onAction(int i, View view, Object... objArr) {
        switch (i) {
            case 65281:
                this.center.showMain();
                return;
            case 65292:
                // These two actions need at least two String arguments; a shorter or mistyped
                // array throws before anything is shown.
                PayCenter.showPaySuccess(this.center, (String) objArr[0], (String) objArr[1]);
                return;
            case 65293:
                PayCenter.showOrderSubmitted(this.center, (String) objArr[0], (String) objArr[1]);
                return;
            default:
                return;
        }
    }
}
