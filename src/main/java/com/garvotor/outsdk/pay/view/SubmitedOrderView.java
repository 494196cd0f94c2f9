/*
 * Reuses the paid-order result page whole, including its detail line and back button, and changes
 * only the title key.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.obfuscate.PayStringKeys;

/** The result page of an order that was submitted but is not (yet) paid. */
public final class SubmitedOrderView extends PaySuccessView {

    public SubmitedOrderView(Activity activity, Intent payIntent) {
        super(activity, PayStringKeys.pay_submitted_title);
    }
}
