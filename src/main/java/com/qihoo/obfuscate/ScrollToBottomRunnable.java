/*
 * Posted by LoadMessagesCallback after a first page with more to come; it calls the window's
 * onListScroll.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

final class ScrollToBottomRunnable implements Runnable
{
    final LoadMessagesCallback callback;

    ScrollToBottomRunnable(LoadMessagesCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        SystemMessageWindow.onListScroll(callback.window);
    }
}
