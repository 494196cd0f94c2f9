/*
 * Handles taps on a row's detail link: when the message at the bound position has a non-empty
 * detail id and the adapter has a listener, that id is passed to onDetailClick as its url.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

final class DetailClickListener implements View.OnClickListener
{
    final MessageListAdapter adapter;

    final int position;

    DetailClickListener(MessageListAdapter messageListAdapter, int pos)
    {
        adapter = messageListAdapter;
        position = pos;
    }

    @Override
    public void onClick(View v)
    {
        final MessageItem item = adapter.items.get(position);
        if (!TextUtils.isEmpty(item.detailId) && adapter.listener != null)
        {
            adapter.listener.onDetailClick(item.detailId);
        }
    }
}
