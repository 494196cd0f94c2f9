/*
 * Forwards view actions to an APayContainer: action code 65291 becomes a call to the container's
 * onClick with the acting view, and every other code is dropped.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class ActionListener implements ViewActionListener {
    final APayContainer container;

    public ActionListener(APayContainer aPayContainer) {
        container = aPayContainer;
    }

    @Override
    public final void onAction(int action, View view, Object... args) {
        switch (action) {
            case 65291:
                this.container.onClick(view);
                return;
            default:
                return;
        }
    }
}
