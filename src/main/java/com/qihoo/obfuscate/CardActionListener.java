/*
 * Handles actions from the card-entry form of an APayContainer. Code 65291 forwards the view to
 * the container's onClick. Code 65298, given a true Boolean argument and a non-null card from the
 * form, inserts that card into the list and rebuilds the selector; any other code is ignored.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class CardActionListener implements ViewActionListener {
    final APayContainer container;

    public CardActionListener(APayContainer aPayContainer) {
        container = aPayContainer;
    }

    @Override
    public final void onAction(int actionType, View view, Object... extraInfo) {
        switch (actionType) {
            case 65291:
                this.container.onClick(view);
                return;
            case 65298:
                Boolean cardEntered = (Boolean) DisplayUtils.findArgument(extraInfo, Boolean.class);
                BankCard card = APayContainer.getCardForm(this.container).getBankCard();
                // A missing Boolean argument, a false one, or a null card from the form skips the
                // update, so nothing is added.
                if (cardEntered != null && cardEntered.booleanValue() && card != null) {
                    APayContainer.onCardAdded(this.container);
                    APayContainer.getBankSelector(this.container).setVisibility(View.VISIBLE);
                    // Inserting at index 0 puts the new card first, so a later selection at
                    // position 0 in BankCardListener resolves to it.
                    APayContainer.getBankCards(this.container).add(0, card);
                    APayContainer.getBankSelector(this.container).clear();
                    APayContainer.getBankSelector(this.container).setBounCardList(APayContainer.getBankCards(this.container), "\u6dfb\u52a0\u65b0\u7684\u94f6\u884c\u5361");
                    this.container.submitButton.setText("\u4e0b\u4e00\u6b65");
                    return;
                }
                return;
            default:
                return;
        }
    }
}
