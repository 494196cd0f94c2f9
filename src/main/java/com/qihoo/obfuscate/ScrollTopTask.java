package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.view.PayFixContainer;

public final class ScrollTopTask implements Runnable {
    final PayFixContainer container;

    public ScrollTopTask(PayFixContainer payFixContainer) {
        container = payFixContainer;
    }

    @Override
    public final void run() {
        // 33 is View.FOCUS_UP, so this scrolls to the top.
        PayFixContainer.getScrollView(this.container).fullScroll(33);
    }
}
