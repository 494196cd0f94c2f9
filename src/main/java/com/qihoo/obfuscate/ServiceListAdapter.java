/*
 * Feeds the customer-service ListView. The conversation flag, fixed at construction, picks which
 * row view it makes and binds. setItems swaps the list and tells the view to redraw, and a
 * recycled row is reused only when it is the right view class.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvotor.outsdk.support.cservice.QuestionListItemView;
import com.garvotor.outsdk.support.cservice.RepliedListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of customer service: the player's questions, one QuestionListItemView a row, or a
 * question's conversation (the question, then its replies), one RepliedListItemView a row. A
 * recycled row is bound again.
 */
public final class ServiceListAdapter extends BaseAdapter {
    private final Context context;
    private final boolean conversation;
    private List<ServiceItem> items = new ArrayList<ServiceItem>();

    public ServiceListAdapter(Context context, boolean conversation) {
        this.context = context;
        this.conversation = conversation;
    }

    public void setItems(List<ServiceItem> items) {
        // The caller's list is kept as it is and not copied, and it must not be null because
        // getCount calls size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (conversation) {
            // A recycled view of the other row class, or none at all, means a new row is made.
            RepliedListItemView row = convertView instanceof RepliedListItemView
                    ? (RepliedListItemView) convertView : new RepliedListItemView(context);
            return row.bind(getItem(position));
        }
        QuestionListItemView row = convertView instanceof QuestionListItemView
                ? (QuestionListItemView) convertView : new QuestionListItemView(context);
        return row.bind(getItem(position));
    }
}
