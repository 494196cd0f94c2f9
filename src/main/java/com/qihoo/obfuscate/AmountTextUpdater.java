/*
 * Runnable that sets a PayFixContainer's tip text to a denomination prefix, a space, and the
 * amount string divided by 100 with a unit suffix.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.view.PayFixContainer;

public final class AmountTextUpdater implements Runnable {
    final PayFixContainer container;
    final String amount;

    public AmountTextUpdater(PayFixContainer payFixContainer, String amount) {
        container = payFixContainer;
        this.amount = amount;
    }

    @Override
    public final void run() {
        // Integer division truncates, so an amount of "1550" shows as 15; a non-numeric amount
        // makes Integer.valueOf throw NumberFormatException.
        PayFixContainer.getTipText(this.container).setText(PayStrings.get(PayStringKeys.denomination_tip) + " " + (Integer.valueOf(this.amount).intValue() / 100) + "元");
    }
}
