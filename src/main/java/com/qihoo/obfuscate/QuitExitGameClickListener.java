/*
 * Exit button on the quit view: reports code 2 with the exit label, the only listener here that
 * passes code 2, then finishes the activity.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.quit.view.QuitView;

public final class QuitExitGameClickListener implements View.OnClickListener {
    final QuitView view;

    public QuitExitGameClickListener(QuitView quitView) {
        this.view = quitView;
    }

    @Override
    public final void onClick(View view) {
        this.view.onQuitChosen(QuitView.getActivity(this.view), 2, "退出游戏");
        QuitView.getActivity(this.view).finish();
    }
}
