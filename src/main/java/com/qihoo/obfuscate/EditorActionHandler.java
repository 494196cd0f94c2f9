/*
 * Keyboard editor-action handler that treats the done action or IME_NULL on a text field as a
 * submit click on the APayContainer.
 */
package com.qihoo.obfuscate;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    final APayContainer container;

    public EditorActionHandler(APayContainer aPayContainer) {
        container = aPayContainer;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE or IME_NULL submits; returning true marks the event as
        // consumed.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_NULL) {
            return false;
        }
        // The TextView is passed as the clicked view, so the container's onClick receives the
        // field itself.
        this.container.onClick(textView);
        return true;
    }
}
