/*
 * Runnable handed to PageLauncher by the bbs click: it reports quit code 1 with an empty label to
 * the view, then finishes the view's activity.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.quit.view.QuitView;

final class QuitBbsFinishTask implements Runnable {
    final QuitBbsClickListener listener;

    QuitBbsFinishTask(QuitBbsClickListener quitBbsClickListener) {
        this.listener = quitBbsClickListener;
    }

    @Override
    public final void run() {
        this.listener.view.onQuitChosen(QuitView.getActivity(this.listener.view), 1, "");
        QuitView.getActivity(this.listener.view).finish();
    }
}
