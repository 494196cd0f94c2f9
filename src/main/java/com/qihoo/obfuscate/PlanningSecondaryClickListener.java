/*
 * Click handler that forwards to the planning view's listener as onInfo and does nothing when no
 * listener is set; PlanningActionListener then dismisses the overlay and opens the detail page.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.planning.view.PlanningView;

public final class PlanningSecondaryClickListener implements View.OnClickListener {
    public PlanningSecondaryClickListener(PlanningView planningView) {
        this.view = planningView;
    }

    final PlanningView view;

    @Override
    public final void onClick(View view) {
        if (PlanningView.getPlanningListener(this.view) != null) {
            PlanningView.getPlanningListener(this.view).onInfo();
        }
    }
}
