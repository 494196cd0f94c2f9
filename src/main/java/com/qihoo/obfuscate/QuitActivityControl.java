/*
 * Activity control that shows a full-screen QuitView in the host activity and logs a show event on
 * creation. A back press reports choice code 0 with the close label to the view, then runs the
 * base back handling.
 */
package com.qihoo.obfuscate;

import android.os.Bundle;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.stat.QHStatDo;
import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.support.quit.view.QuitView;

final class QuitActivityControl extends BaseActivityControl {
    private QuitView quitView;

    final QuitActivity host;

    public QuitActivityControl(QuitActivity activity,
            ActivityControlInterface activityControlInterface) {
        super(activityControlInterface);
        this.host = activity;
    }

    @Override
    public final void onBackPressedControl() {
        // A back press is reported the same way as the close button: code 0 with the same label.
        quitView.onQuitChosen(this.host.activity, 0, "返回键/X关闭");
        super.onBackPressedControl();
    }

    @Override
    public final void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        quitView = new QuitView(this.host.activity, this.host.args);
        quitView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.host.activity.setContentView(quitView);
        QHStatDo.event("360PaySdk_quit_show", null);
    }
}
