/*
 * One click handler shared by the window's back, mark-all-read and refresh controls, which it
 * tells apart by comparing the clicked view by identity.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

public final class WindowButtonClickListener implements View.OnClickListener
{
    final SystemMessageWindow window;

    public WindowButtonClickListener(SystemMessageWindow window)
    {
        this.window = window;
    }

    @Override
    public void onClick(View v)
    {
        // The back action runs only when a callback is set; clicks from any other view match no
        // branch and do nothing.
        if (SystemMessageWindow.getBackButton(window) == v)
        {
            if (SystemMessageWindow.getCallback(window) != null)
            {
                SystemMessageWindow.getCallback(window).onAction();
            }
        }
        else if (SystemMessageWindow.getMarkAllReadText(window) == v)
        { // mark all read
            SystemMessageWindow.onMarkAllRead(window);
        }
        else if (SystemMessageWindow.getRefreshText(window) == v)
        { // refresh
            window.refresh();
        }
    }
}
