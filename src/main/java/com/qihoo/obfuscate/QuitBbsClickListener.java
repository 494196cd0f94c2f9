/*
 * Bbs button on the quit view: logs a click event and opens the default page through PageLauncher,
 * handing it a task that reports code 1 and finishes the activity.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.stat.QHStatDo;
import com.garvotor.outsdk.support.quit.view.QuitView;

public final class QuitBbsClickListener implements View.OnClickListener {
    final QuitView view;

    public QuitBbsClickListener(QuitView quitView) {
        this.view = quitView;
    }

    @Override
    public final void onClick(View view) {
        QHStatDo.event("360PaySdk_quit_bbs_click", null);
        PageLauncher.openPage(QuitView.getActivity(this.view), new QuitBbsFinishTask(this));
    }

}
