/*
 * Connects adapter events to the window: a first read lowers its unread count through
 * decreaseUnreadCount, and a detail tap opens the message's detail id as a page.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

public final class WindowListListener implements MessageListListener
{

    final SystemMessageWindow window;

    public WindowListListener(SystemMessageWindow window)
    {
        this.window = window;
    }

    @Override
    public void onItemRead()
    {
        SystemMessageWindow.decreaseUnreadCount(window);
    }

    @Override
    public void onDetailClick(String url)
    {
        SystemMessageWindow.openPage(window, url);
    }
}
