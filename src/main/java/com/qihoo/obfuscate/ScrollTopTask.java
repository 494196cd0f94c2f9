/*
 * Runnable that scrolls the PayFixContainer's scroll view to the very top with
 * fullScroll(FOCUS_UP), looking up the view when it runs.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayFixContainer;

public final class ScrollTopTask implements Runnable {
    final PayFixContainer container;

    public ScrollTopTask(PayFixContainer payFixContainer) {
        container = payFixContainer;
    }

    @Override
    public final void run() {
        PayFixContainer.getScrollView(this.container).fullScroll(View.FOCUS_UP);
    }
}
