/*
 * Built and filled by MessageListTask.parseResponse. The list starts out empty rather than null,
 * so a page with no entries can be iterated directly.
 */
package com.qihoo.obfuscate;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's system messages, newest first. unreadCount counts the unread ones of
 * this page; hasMore tells whether older messages follow.
 */
public final class MessageListResponse {

    public List<MessageItem> messages = new ArrayList<MessageItem>();

    public int unreadCount;

    public boolean hasMore;

    /** The id of the page's last (oldest) message, the cursor of the next page; null when empty. */
    public String getLastMsgId() {
        // For ids 9, 7, 4 in list order, this returns 4.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).id;
    }
}
