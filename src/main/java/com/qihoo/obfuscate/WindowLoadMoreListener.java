/*
 * ScrollLoadListener calls the same loadMessages directly when scrolling stops near the end of the
 * list.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

/**
 * Connects footer load-more requests to the window's loadMessages.
 */
public final class WindowLoadMoreListener implements LoadMoreListener
{
    final SystemMessageWindow window;

    public WindowLoadMoreListener(SystemMessageWindow window)
    {
        this.window = window;
    }

    @Override
    public void onLoadMore()
    {
        SystemMessageWindow.loadMessages(window);
    }
}
