package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.systemmessage.ui.SystemMessageListFooterView;

public final class FooterClickListener implements View.OnClickListener
{

    final SystemMessageListFooterView footerView;

    public FooterClickListener(SystemMessageListFooterView footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public void onClick(View v)
    {
        // Only state 2 reacts to clicks. The footer switches to its loading display before the
        // callback runs, so a callback that cannot load (offline) can put it back to load-more.
        if (2 == SystemMessageListFooterView.getState(footerView))
        {
            footerView.showLoading();
            if (SystemMessageListFooterView.getCallback(footerView) != null)
            {
                SystemMessageListFooterView.getCallback(footerView)
                        .onLoadMore();
            }
        }
    }
}
