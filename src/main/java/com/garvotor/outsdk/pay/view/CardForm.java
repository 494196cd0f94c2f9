/*
 * Two text fields for a card number and a bank name. fill and reset write them, and getBankCard
 * reads them into a new BankCard. Only the bank field reports the keyboard's action.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.PayStringKeys;
import com.qihoo.obfuscate.PayStrings;
import com.qihoo.obfuscate.ViewActionListener;

/**
 * The pay page's form for a new bank card: card number and bank. The keyboard's done on the bank
 * field sends action 65291 (submit).
 */
public final class CardForm extends LinearLayout {
    private final EditText number;
    private final EditText bank;
    private ViewActionListener listener;

    public CardForm(Context context) {
        super(context);
        setOrientation(VERTICAL);
        number = new EditText(context);
        number.setHint(PayStrings.get(PayStringKeys.pay_card_number_hint));
        addView(number);
        bank = new EditText(context);
        bank.setHint(PayStrings.get(PayStringKeys.pay_bank_name_hint));
        bank.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // Any editor action, whatever its id, sends 65291. Returning true marks the action
                // as consumed.
                if (listener != null) {
                    listener.onAction(65291, view);
                }
                return true;
            }
        });
        addView(bank);
    }

    public void setActionListener(ViewActionListener actionListener) {
        listener = actionListener;
    }

    public void reset() {
        number.setText("");
        bank.setText("");
    }

    public void fill(BankCard card) {
        number.setText(card.getCardNumber());
        bank.setText(card.getBankName());
    }

    /** The card entered, not yet bound; null while the number is empty or not all digits. */
    public BankCard getBankCard() {
        // Trimmed first, so outer spaces pass but inner ones fail the digit test. For example, "
        // 6222 " passes and "6222 0000" gives null.
        String text = number.getText().toString().trim();
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
            return null;
        }
        // The bank name is not checked and may be empty.
        return new BankCard(null, text, bank.getText().toString().trim(), 0, 0);
    }
}
