/*
 * Pay result listener that hides the soft keyboard for the PayCenter's activity and then hands the
 * result to the center's onPayResult.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class PayResultCallback implements PayResultListener {
    final PayCenter center;

    public PayResultCallback(PayCenter payCenter) {
        center = payCenter;
    }

    @Override
    public final void onPayResult(PayResult payResult) {
        DisplayUtils.hideSoftInput(PayCenter.getActivity(this.center));
        this.center.onPayResult(payResult);
    }
}
