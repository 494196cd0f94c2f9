/*
 * Close button on the quit view: reports code 0 with the close label, as a back press does, then
 * finishes the activity without opening any page.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.quit.view.QuitView;

public final class QuitCloseClickListener implements View.OnClickListener {
    final QuitView view;

    public QuitCloseClickListener(QuitView quitView) {
        this.view = quitView;
    }

    @Override
    public final void onClick(View view) {
        this.view.onQuitChosen(QuitView.getActivity(this.view), 0, "返回键/X关闭");
        QuitView.getActivity(this.view).finish();
    }
}
