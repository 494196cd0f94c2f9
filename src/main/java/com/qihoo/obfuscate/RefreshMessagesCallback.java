/*
 * Handles the result of a load-more request for a SystemMessageWindow. Unlike
 * LoadMessagesCallback, it appends to the adapter instead of replacing the list, and it adds a
 * positive unread count to the current one instead of overwriting it. The has-more check runs
 * whatever came back, so the footer is removed once nothing is left.
 */
package com.qihoo.obfuscate;

import android.os.Handler;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

import java.util.List;

public final class RefreshMessagesCallback implements RequestCallback
{
    final SystemMessageWindow window;

    public RefreshMessagesCallback(SystemMessageWindow systemMessageWindow)
    {
        window = systemMessageWindow;
    }

    @Override
    public void onResult(int statusCode, String errMsg, Object result)
    {
        final MessageListResponse rsp = (MessageListResponse) result;
        List<MessageItem> items = null;
        if (rsp != null)
        {
            items = rsp.messages;
            SystemMessageWindow.setLastMsgId(window, rsp.getLastMsgId());
            SystemMessageWindow.setHasMore(window, rsp.hasMore);
            int newUnreadCount = rsp.unreadCount;
            // Example: 3 already unread plus 2 new gives 5; a zero or negative count leaves the
            // total unchanged.
            if (newUnreadCount > 0)
            {
                SystemMessageWindow.setUnreadCount(window, newUnreadCount
                        + SystemMessageWindow.getUnreadCount(window));
            }
        }
        if (items != null && items.size() > 0)
        {
            // 加入
            SystemMessageWindow.getAdapter(window).addItems(items);
            SystemMessageWindow.getAdapter(window).notifyDataSetChanged();
        }
        else
        {
            // Nothing was appended, so the footer goes back to its load-more state.
            SystemMessageWindow.getFooterView(window).showLoadMore();
        }

        if (!SystemMessageWindow.hasMore(window))
        {
            SystemMessageWindow.getListView(window).removeFooterView(
                    SystemMessageWindow.getFooterView(window));
        }
        else
        {
            Handler handler = window.getHandler();
            if (handler != null)
            {
                handler.post(new ShowFooterRunnable(this));
            }
        }
    }
}
