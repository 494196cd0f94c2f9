/*
 * Runnable given with the second news URL: it reports quit code 1 with an empty label to the view,
 * then finishes the view's activity.
 */
package com.qihoo.obfuscate;

import com.garvotor.outsdk.support.quit.view.QuitView;

final class QuitNewsFinishTask implements Runnable {
    final QuitNewsClickListener listener;

    QuitNewsFinishTask(QuitNewsClickListener quitNewsClickListener) {
        this.listener = quitNewsClickListener;
    }

    @Override
    public final void run() {
        this.listener.view.onQuitChosen(QuitView.getActivity(this.listener.view), 1, "");
        QuitView.getActivity(this.listener.view).finish();
    }
}
