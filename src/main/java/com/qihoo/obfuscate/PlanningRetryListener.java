/*
 * Retry button handler: shows the loading state, refetches with the stored qid, then marks the
 * overlay as shown so the reply does not add it a second time.
 */
package com.qihoo.obfuscate;

import android.view.View;

final class PlanningRetryListener implements View.OnClickListener {
    PlanningRetryListener(PlanningManager planningManager) {
        this.manager = planningManager;
    }

    final PlanningManager manager;

    @Override
    public final void onClick(View view) {
        this.manager.planningView.showLoading();
        this.manager.fetchPlanning(this.manager.qid);
        this.manager.markShown();
    }
}
