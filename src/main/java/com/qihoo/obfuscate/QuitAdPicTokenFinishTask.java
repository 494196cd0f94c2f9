/*
 * Runnable passed to PageLauncher with the configured ad URL: like QuitAdPicFinishTask, it reports
 * code 1 with an empty label, then finishes the quit view's activity.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.quit.view.QuitView;

final class QuitAdPicTokenFinishTask implements Runnable {
    final QuitAdPicClickListener listener;

    QuitAdPicTokenFinishTask(QuitAdPicClickListener quitAdPicClickListener) {
        this.listener = quitAdPicClickListener;
    }

    @Override
    public final void run() {
        this.listener.view.onQuitChosen(QuitView.getActivity(this.listener.view),
                1, "");
        QuitView.getActivity(this.listener.view).finish();
    }
}
