/*
 * Posted by RefreshMessagesCallback when more messages remain; like ScrollToBottomRunnable, it
 * calls the window's onListScroll.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

final class ShowFooterRunnable implements Runnable
{
    final RefreshMessagesCallback callback;

    ShowFooterRunnable(RefreshMessagesCallback refreshMessagesCallback)
    {
        callback = refreshMessagesCallback;
    }

    @Override
    public void run()
    {
        SystemMessageWindow.onListScroll(callback.window);
    }
}
