/*
 * Click listener that calls PayFixContainer's static handleFixClick for its container on each
 * click, ignoring which view was clicked.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayFixContainer;

public final class FixClickListener implements View.OnClickListener {
    final PayFixContainer container;

    public FixClickListener(PayFixContainer payFixContainer) {
        container = payFixContainer;
    }

    @Override
    public final void onClick(View view) {
        PayFixContainer.handleFixClick(this.container);
    }
}
