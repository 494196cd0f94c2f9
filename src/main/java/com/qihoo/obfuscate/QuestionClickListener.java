/*
 * Routes taps in the customer-service list. It asks the control whether questions are showing, and
 * only then opens the tapped question's conversation.
 */
package com.qihoo.obfuscate;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a question shows its conversation; taps on the conversation's rows do nothing.
 */
final class QuestionClickListener implements AdapterView.OnItemClickListener {
    final CustomerServiceActivityControl control;

    QuestionClickListener(CustomerServiceActivityControl control) {
        this.control = control;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While a conversation is showing, its rows are messages and not questions, so a tap is
        // ignored.
        if (control.showsQuestions()) {
            // The row's item is taken from the adapter and must be a ServiceItem.
            control.showConversation((ServiceItem) parent.getItemAtPosition(position));
        }
    }
}
