/*
 * Keeps a row's five views, stored in the row's tag by MessageListAdapter, so recycled rows skip
 * findViewById.
 */
package com.qihoo.obfuscate;

import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder
{
    final MessageListAdapter adapter;

    public TextView titleView;
    public TextView timeView;
    public TextView contentView;
    public TextView detailView;
    public LinearLayout itemLayout;

    ViewHolder(MessageListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
