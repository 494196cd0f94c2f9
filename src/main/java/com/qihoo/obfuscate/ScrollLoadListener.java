/*
 * Starts the next load when scrolling stops near the end of the list.
 */
package com.qihoo.obfuscate;

import android.widget.AbsListView;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageWindow;

public final class ScrollLoadListener implements AbsListView.OnScrollListener
{
    final SystemMessageWindow window;

    private boolean nearBottom;

    public ScrollLoadListener(SystemMessageWindow window)
    {
        this.window = window;
        nearBottom = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // Near the bottom means fewer than five rows lie past the visible ones. With 20 rows and 4
        // visible, a first visible index of 12 gives 21 > 20 and counts; 11 gives 20 and does not.
        if (totalItemCount < firstVisibleItem + visibleItemCount + 5)
        {
            nearBottom = true;
        }
        else
        {
            nearBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Loading happens only in the idle state, so one stop triggers one load rather than every
        // scroll event.
        if (SCROLL_STATE_IDLE == scrollState && nearBottom)
        {
            SystemMessageWindow.loadMessages(window);
        }
    }
}
