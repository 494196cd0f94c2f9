/*
 * Runnable that places and shows the tip view of the owning callback's container, using the x and
 * y coordinates held in position.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.APayContainer;

final class PaddingRunnable implements Runnable {
    final TipAnchorCallback owner;
    final int[] position;

    PaddingRunnable(TipAnchorCallback owner, int[] position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        // The top padding puts the label its own height above position[1], with a floor of 0: y
        // 120 with a 40-pixel label gives 80, and y 30 gives 0.
        APayContainer.getTipView(this.owner.container).layout.setPadding(this.position[0], Math.max(this.position[1] - APayContainer.getTipView(this.owner.container).label.getHeight(), 0), 0, 0);
        APayContainer.getTipView(this.owner.container).layout.setVisibility(View.VISIBLE);
    }
}
