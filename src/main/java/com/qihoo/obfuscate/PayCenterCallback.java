/*
 * Holds a PayCenter reference for a PayCenterListener and declares no methods of its own.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.view.PayCenter;

public final class PayCenterCallback implements PayCenterListener {
    final PayCenter center;

    public PayCenterCallback(PayCenter payCenter) {
        center = payCenter;
    }
}
