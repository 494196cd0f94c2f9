/*
 * Toggles which row of the adapter is expanded and marks a message read the first time it is
 * opened. It writes the adapter's selectedId and readIds directly, redraws the list, and only then
 * reports a newly read message through onItemRead.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

final class ItemClickListener implements View.OnClickListener
{
    final MessageListAdapter adapter;

    final int position;

    final String messageId;

    ItemClickListener(MessageListAdapter messageListAdapter, int pos,
            String msgId)
    {
        adapter = messageListAdapter;
        position = pos;
        messageId = msgId;
    }

    @Override
    public void onClick(View v)
    {
        final MessageItem item = adapter.items.get(position);
        boolean callChange = false;
        if (TextUtils.isEmpty(adapter.selectedId)
                || !adapter.selectedId.equals(messageId))
        {
            adapter.selectedId = messageId;
            // Example: a first tap on unread A adds A and fires onItemRead; a second tap collapses
            // A; reopening finds A in readIds, so nothing fires again.
            if (!adapter.readIds.contains(messageId) && !item.read)
            {
                callChange = true;
                adapter.readIds.add(messageId);
            }
        }
        else
        {
            adapter.selectedId = null;
        }
        adapter.notifyDataSetChanged();
        if (callChange && adapter.listener != null)
        {
            adapter.listener.onItemRead();
        }
    }
}
