/*
 * Click callback that forwards each clicked view to the PayCenter's click delegate, looking the
 * delegate up at click time rather than at construction.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class DelegateClickListener implements ViewClickCallback {
    final PayCenter center;

    public DelegateClickListener(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onViewClicked(View view) {
        PayCenter.getClickDelegate(this.center).onViewClicked(view);
    }
}
