/*
 * Holds the pay container and, on each anchor report, posts a PaddingRunnable to it, so the
 * placement runs later on the container's UI thread even when the report comes from another
 * thread.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.pay.view.APayContainer;

/** Places the pay page's tip bubble at an anchor position, on the UI thread. */
public final class TipAnchorCallback {
    final APayContainer container;

    public TipAnchorCallback(APayContainer payContainer) {
        container = payContainer;
    }

    /** position is {x, y} in the page; the bubble's bottom goes to y. */
    public final void onAnchor(int[] position) {
        this.container.post(new PaddingRunnable(this, position));
    }
}
