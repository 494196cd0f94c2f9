/*
 * Reacts to a tap on the banner by hiding it first and then opening the message list with the
 * tapped message's id.
 */
package com.qihoo.obfuscate;

import android.content.Context;

public final class MessageSelectHandler implements MessageSelectListener
{
    final MessageWindowManager manager;

    public MessageSelectHandler(MessageWindowManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onMessageSelected(Context context, MessageItem item)
    {
        manager.hide();
        MessageWindowManager.showMessageList(context, item.id);
    }
}
