package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.widget.TextView;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    final APayContainer container;

    public EditorActionHandler(APayContainer aPayContainer) {
        container = aPayContainer;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE (6) or IME_NULL (0) submits; returning true marks the event as
        // consumed.
        if (i != 6 && i != 0) {
            return false;
        }
        this.container.onClick(textView);
        return true;
    }
}
