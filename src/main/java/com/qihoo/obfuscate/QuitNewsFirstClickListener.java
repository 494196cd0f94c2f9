/*
 * Click handler for the first quit news item. When its URL is set, it opens the URL with a task
 * that logs the click and finishes the activity. Unlike the second item, no event is logged before
 * the page opens.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

import com.garvotor.outsdk.support.quit.view.QuitView;

public final class QuitNewsFirstClickListener implements View.OnClickListener {
    final QuitView view;

    public QuitNewsFirstClickListener(QuitView quitView) {
        this.view = quitView;
    }

    @Override
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(PayConfig.getQuitNewsItems()[0].url)) {
            String url = PayConfig.getQuitNewsItems()[0].url;
            PageLauncher.openPage(QuitView.getActivity(this.view),
                    url, new QuitNewsFirstFinishTask(this));
        }
    }
}
