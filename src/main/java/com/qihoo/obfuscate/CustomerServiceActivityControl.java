/*
 * Builds the screen in code as one white ListView and swaps two adapters on it. The questions
 * adapter is filled through a FeedbackListTask started at creation; the conversation adapter is
 * refilled from a tapped question. Which list shows is read from the adapter itself, and back
 * handling relies on that. An open picture is a ViewAttachmentLayout on top of the content view.
 */
package com.qihoo.obfuscate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.support.cservice.RepliedListItemView;
import com.garvotor.outsdk.support.cservice.ViewAttachmentLayout;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

import java.util.List;

/**
 * Customer service: one list that shows the player's questions (FeedbackListTask) and, after a tap
 * on one, that question's conversation. Back closes a full-size picture first, then goes from a
 * conversation back to the questions, then closes the screen.
 */
final class CustomerServiceActivityControl extends BaseActivityControl {
    private ListView listView;
    private ServiceListAdapter questions;
    private ServiceListAdapter conversation;

    /**
     * The executor, through which the control reaches the host activity and the launch intent.
     */
    final CustomerServiceActivity host;

    public CustomerServiceActivityControl(CustomerServiceActivity activity,
            ActivityControlInterface activityControlInterface) {
        super(activityControlInterface);
        this.host = activity;
    }

    @Override
    public final void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        // Picks the reply bubbles for this screen before any row is made.
        RepliedListItemView.updateHighDensity(this.host.activity);
        questions = new ServiceListAdapter(this.host.activity, false);
        conversation = new ServiceListAdapter(this.host.activity, true);
        listView = new ListView(this.host.activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new QuestionClickListener(this));
        // Starts on the question list, which is empty until setQuestions gives it items.
        showQuestions();
        this.host.activity.setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Started only after the view is in place, so its callback can fill an adapter that is
        // already shown.
        new FeedbackListTask(this.host.activity, this.host.args)
                .execute(new FeedbackListCallback(this));
    }

    final void setQuestions(List<ServiceItem> items) {
        questions.setItems(items);
    }

    final void showQuestions() {
        listView.setAdapter(questions);
    }

    final boolean showsQuestions() {
        // Compares by identity with the questions adapter, so no separate mode flag can drift from
        // what is shown.
        return listView.getAdapter() == questions;
    }

    final void showConversation(ServiceItem question) {
        // One conversation adapter serves every question; it gets the tapped question's items
        // before it is shown.
        conversation.setItems(question.conversation());
        listView.setAdapter(conversation);
    }

    @Override
    public final void onBackPressedControl() {
        ViewGroup content = (ViewGroup) this.host.activity.findViewById(android.R.id.content);
        // The last child of the content view is the topmost. If the content view is empty,
        // getChildAt(-1) returns null and the instanceof check fails.
        View top = content.getChildAt(content.getChildCount() - 1);
        if (top instanceof ViewAttachmentLayout) {
            content.removeView(top);
        } else if (!showsQuestions()) {
            showQuestions();
        } else {
            super.onBackPressedControl();
        }
    }
}
