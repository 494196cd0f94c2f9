/*
 * Click handler for the second quit news item. When its URL is set, it logs a click event and
 * opens the URL with a task that reports code 1 and finishes the activity. An empty URL makes the
 * click do nothing.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.stat.QHStatDo;
import com.garvotor.outsdk.support.quit.view.QuitView;

public final class QuitNewsClickListener implements View.OnClickListener {
    final QuitView view;

    public QuitNewsClickListener(QuitView quitView) {
        this.view = quitView;
    }

    @Override
    public final void onClick(View view) {
        if (!TextUtils.isEmpty(PayConfig.getQuitNewsItems()[1].url)) {
            QHStatDo.event("360PaySdk_quit_ad_news_click", null);
            String url = PayConfig.getQuitNewsItems()[1].url;
            PageLauncher.openPage(QuitView.getActivity(this.view),
                    url, new QuitNewsFinishTask(this));
        }
    }
}
