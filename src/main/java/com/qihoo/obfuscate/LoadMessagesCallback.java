/*
 * Handles the result of a message-list load for a SystemMessageWindow. A non-null response
 * overwrites the window's last message id, unread count and has-more flag; a non-empty list then
 * replaces the shown messages, otherwise the empty view is shown. The status code and error
 * message are not read, so a null result also ends in the empty view.
 */
package com.qihoo.obfuscate;

import android.os.Handler;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

import java.util.List;

public final class LoadMessagesCallback implements RequestCallback
{
    final SystemMessageWindow window;

    public LoadMessagesCallback(SystemMessageWindow window)
    {
        this.window = window;
    }

    @Override
    public void onResult(int statusCode, String errMsg, Object result)
    {
        MessageListResponse rsp = (MessageListResponse) result;
        List<MessageItem> items = null;
        if (rsp != null)
        {
            items = rsp.messages;
            SystemMessageWindow.setLastMsgId(window, rsp.getLastMsgId());
            SystemMessageWindow.setUnreadCount(window, rsp.unreadCount);
            SystemMessageWindow.setHasMore(window, rsp.hasMore);
        }
        if (items != null && items.size() > 0)
        {
            SystemMessageWindow.showListView(window);
            SystemMessageWindow.setMessages(window, items);
            // With nothing more to fetch, the footer is taken off the list; otherwise onListScroll
            // runs later from the window's handler, and nothing is posted if getHandler returns
            // null.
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
                    handler.post(new ScrollToBottomRunnable(this));
                }
            }
        }
        else
        {
            // 无新消息
            SystemMessageWindow.showEmptyView(window);
        }
    }
}
