/*
 * Answers both planning view actions by dismissing the overlay and logging a QHStatDo event.
 * Confirm then queues message 100, which saves ReadRecordStore after 100 ms. Info instead opens
 * the manager's directUrl page.
 */
package com.qihoo.obfuscate;

import android.content.Intent;

import com.qihoo.stat.QHStatDo;

final class PlanningActionListener implements PlanningActionCallback {
    final PlanningManager manager;

    PlanningActionListener(PlanningManager planningManager) {
        this.manager = planningManager;
    }

    @Override
    public final void onConfirm() {
        this.manager.dismiss();
        QHStatDo.event("360PaySdk_huodong_ok_btn_style2", null);
        this.manager.handler.sendEmptyMessageDelayed(100, 100);
    }

    @Override
    public final void onInfo() {
        this.manager.dismiss();
        PageLauncher.openPage(this.manager.context, new Intent(),
                this.manager.directUrl, "huodong");
        QHStatDo.event("360PaySdk_huodong_info_btn_style2", null);
    }
}
