/*
 * Reacts to a bank-card selection action on an APayContainer by reshaping the payment form around
 * the chosen position in the container's card list. A missing position, or one past the end of the
 * list, switches to entering a new card. A listed card without a bind id opens the form filled
 * from that card, and a card with a bind id hides the form and uses the pay config's button text.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class BankCardListener implements ViewActionListener {
    final APayContainer container;

    public BankCardListener(APayContainer aPayContainer) {
        container = aPayContainer;
    }

    @Override
    public final void onAction(int actionType, View view, Object... extraInfo) {
        switch (actionType) {
            case 65295:
                Integer position = (Integer) DisplayUtils.findArgument(extraInfo, Integer.class);
                // A missing Integer argument becomes Integer.MAX_VALUE so it always takes the
                // new-card branch; with 3 cards, positions 3 and above go there too.
                int index = position == null ? Integer.MAX_VALUE : position;
                if (index >= APayContainer.getBankCards(container).size()) {
                    APayContainer.getBankSelector(container).setSelectedText("\u6dfb\u52a0\u65b0\u7684\u94f6\u884c\u5361");
                    APayContainer.getCardForm(container).setVisibility(View.VISIBLE);
                    APayContainer.getCardForm(container).reset();
                    // Clearing the selected card records that no listed card is chosen while the
                    // form is reset for fresh input.
                    APayContainer.setSelectedCard(container, null);
                    this.container.setTips(new String[]{"\u00b7\u652f\u6301\u5de5\u3001\u62db\u3001\u5efa\u3001\u4e2d\u3001\u519c\u7b49\u4e3b\u6d41\u94f6\u884c"});
                    this.container.submitButton.setText("\u4e0b\u4e00\u6b65");
                } else {
                    BankCard bankCard = APayContainer.getBankCards(container).get(index);
                    // TextUtils.isEmpty treats null and "" alike, so either kind of missing bind
                    // id keeps the form visible for the card's details.
                    if (TextUtils.isEmpty(bankCard.getBindId())) {
                        APayContainer.getCardForm(container).setVisibility(View.VISIBLE);
                        this.container.setTips(new String[]{"\u00b7\u586b\u5199\u94f6\u884c\u5361\u8be6\u7ec6\u4fe1\u606f"});
                        APayContainer.getCardForm(container).fill(bankCard);
                        this.container.submitButton.setText("\u4e0b\u4e00\u6b65");
                    } else {
                        APayContainer.getCardForm(container).setVisibility(View.GONE);
                        this.container.setTips(new String[]{"\u00b7\u4f7f\u7528\u5df2\u5173\u8054\u7684\u94f6\u884c\u5361\u8fdb\u884c\u652f\u4ed8"});
                        this.container.submitButton.setText(this.container.payConfig.buttonText);
                    }
                    // Both listed-card branches end by recording the card and showing it in the
                    // selector, then return; only the new-card branch reaches the break.
                    APayContainer.setSelectedCard(container, bankCard);
                    APayContainer.getBankSelector(container).setBankInfo(bankCard);
                    return;
                }
                break;
        }
    }
}
