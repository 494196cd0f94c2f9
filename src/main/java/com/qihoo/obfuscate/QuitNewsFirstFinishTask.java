/*
 * Runnable given with the first news URL: it logs the same news click event that the second item
 * logs on click, then reports quit code 1 with an empty label and finishes the activity.
 */
package com.qihoo.obfuscate;

import com.qihoo.stat.QHStatDo;
import com.garvotor.outsdk.support.quit.view.QuitView;

final class QuitNewsFirstFinishTask implements Runnable {
    final QuitNewsFirstClickListener listener;

    QuitNewsFirstFinishTask(QuitNewsFirstClickListener quitNewsFirstClickListener) {
        this.listener = quitNewsFirstClickListener;
    }

    @Override
    public final void run() {
        QHStatDo.event("360PaySdk_quit_ad_news_click", null);
        this.listener.view.onQuitChosen(QuitView.getActivity(this.listener.view), 1, "");
        QuitView.getActivity(this.listener.view).finish();
    }
}
