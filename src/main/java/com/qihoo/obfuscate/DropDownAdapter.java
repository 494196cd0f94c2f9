/*
 * Backs the login name list. setData replaces the names and the selected one, remove and reset
 * change them, and each change calls notifyDataSetChanged so the list redraws. getView reuses a
 * DropDownItemView that the list passes back, gives each new row the same onDelete callback, and
 * marks the row whose name equals the selected one.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.gamecenter.sdk.plugin.login.view.DropDownItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The names of the login's drop-down, one row each; a row's delete mark sends its name to
 * onDelete. The selected name (the one in the name field) is marked.
 */
public final class DropDownAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Shared by every row built here; what a delete does is up to the callback.
     */
    private final MessageCallback onDelete;

    private final List<String> names = new ArrayList<String>();

    private String selectedName;

    public DropDownAdapter(Context context, String gameId, MessageCallback onDelete) {
        this.context = context;
        this.onDelete = onDelete;
    }

    public void setData(String[] data, String selected) {
        names.clear();
        // data must not be null, because Arrays.asList throws on a null array; duplicate names
        // stay as separate rows.
        names.addAll(Arrays.asList(data));
        selectedName = selected;
        notifyDataSetChanged();
    }

    public void remove(String name) {
        // Only the first equal name is removed; a name that is not present leaves the list as it
        // was, though it still redraws.
        names.remove(name);
        notifyDataSetChanged();
    }

    /** No name is selected any more. */
    public void reset() {
        selectedName = null;
        notifyDataSetChanged();
    }

    public String getAccountAt(int position) {
        return names.get(position);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when a name above is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is not reused; a fresh row is built instead.
        DropDownItemView row = convertView instanceof DropDownItemView ? (DropDownItemView) convertView
                : new DropDownItemView(context, onDelete);
        String name = names.get(position);
        row.setName(name, name.equals(selectedName));
        return row;
    }
}
