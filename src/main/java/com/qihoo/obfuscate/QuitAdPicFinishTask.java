/*
 * Runnable passed to PageLauncher with the default ad page: it reports quit code 1 with an empty
 * label through the listener's view, then finishes that view's activity.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.quit.view.QuitView;

final class QuitAdPicFinishTask implements Runnable {
    final QuitAdPicClickListener listener;

    QuitAdPicFinishTask(QuitAdPicClickListener quitAdPicClickListener) {
        this.listener = quitAdPicClickListener;
    }

    @Override
    public final void run() {
        this.listener.view.onQuitChosen(QuitView.getActivity(this.listener.view),
                1, "");
        QuitView.getActivity(this.listener.view).finish();
    }
}
