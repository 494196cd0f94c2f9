/*
 * Lists lines in a vertical box under a header text. A tap on a line, like a call to select, only
 * reports the line's index to the listener. The header changes only through setSelectedText or
 * setBankInfo.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.ViewActionListener;

import java.util.List;

/**
 * The bank-card choice of the pay page: the chosen entry on top, then one line per card and a last
 * line for adding a card. Choosing line i sends action 65295 with the Integer i.
 */
public final class BankSelector extends LinearLayout {
    private final TextView selected;
    private final LinearLayout options;
    private ViewActionListener listener;

    public BankSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);
        selected = new TextView(context);
        selected.setTextColor(0xFF333333);
        addView(selected);
        options = new LinearLayout(context);
        options.setOrientation(VERTICAL);
        addView(options);
    }

    public void setActionListener(ViewActionListener actionListener) {
        listener = actionListener;
    }

    public void setSelectedText(String text) {
        selected.setText(text);
    }

    public void setBankInfo(BankCard card) {
        selected.setText(card.toString());
    }

    public void clear() {
        options.removeAllViews();
    }

    public void setBounCardList(List<BankCard> cards, String addLabel) {
        for (int i = 0; i < cards.size(); i++) {
            addOption(i, cards.get(i).toString());
        }
        addOption(cards.size(), addLabel);
    }

    /** Chooses line position, as a tap on it does. */
    public void select(int position) {
        // With no listener set, the choice is dropped.
        if (listener != null) {
            listener.onAction(65295, this, Integer.valueOf(position));
        }
    }

    /**
     * Each line keeps its own position, so a tap reports that line's index.
     */
    private void addOption(final int position, String text) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setTextColor(0xFF686868);
        option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                select(position);
            }
        });
        options.addView(option);
    }
}
