/*
 * Click listener that hands each click to the APayContainer's static handleContainerClick,
 * ignoring which view was clicked.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class ContainerClickListener implements View.OnClickListener {
    final APayContainer container;

    public ContainerClickListener(APayContainer payContainer) {
        container = payContainer;
    }

    @Override
    public final void onClick(View view) {
        APayContainer.handleContainerClick(container);
    }
}
