/*
 * Broadcast receiver registered by PlanningManager.showPlanning that follows the app state. On the
 * top action it makes a GONE planning view visible; on the background action it sets a visible one
 * to GONE.
 */
package com.qihoo.obfuscate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class PlanningReceiver extends BroadcastReceiver {
    PlanningReceiver(PlanningManager planningManager) {
        this.manager = planningManager;
    }

    final PlanningManager manager;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.manager.planningView != null) {
            if ("action_app_on_top".equals(intent.getAction())) {
                // Visibility only moves between VISIBLE and GONE; a view set to INVISIBLE
                // elsewhere is left alone by both branches.
                if (this.manager.planningView.getVisibility() == View.GONE) {
                    this.manager.planningView.setVisibility(View.VISIBLE);
                }
            } else if ("action_app_on_background".equals(intent.getAction())) {
                if (this.manager.planningView.getVisibility() == View.VISIBLE) {
                    this.manager.planningView.setVisibility(View.GONE);
                }
            }
        }
    }
}
