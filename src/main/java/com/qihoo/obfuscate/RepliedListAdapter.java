package com.qihoo.obfuscate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvotor.outsdk.support.cservice.RepliedListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A question's conversation (the question, then its replies), one RepliedListItemView a row; a
 * recycled row is bound again.
 */
public final class RepliedListAdapter extends BaseAdapter {
    private final Context context;
    private List<ServiceItem> items = new ArrayList<ServiceItem>();

    public RepliedListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ServiceItem> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepliedListItemView row = convertView instanceof RepliedListItemView
                ? (RepliedListItemView) convertView : new RepliedListItemView(context);
        return row.bind(getItem(position));
    }
}
