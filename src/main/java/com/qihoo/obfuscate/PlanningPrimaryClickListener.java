/*
 * Click handler that forwards to the planning view's listener as onConfirm and skips the call when
 * no listener is set; in this code that listener is PlanningActionListener.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.planning.view.PlanningView;

public final class PlanningPrimaryClickListener implements View.OnClickListener {
    final PlanningView view;
    public PlanningPrimaryClickListener(PlanningView planningView) {
        this.view = planningView;
    }

    @Override
    public final void onClick(View view) {
        if (PlanningView.getPlanningListener(this.view) != null) {
            PlanningView.getPlanningListener(this.view).onConfirm();
        }
    }
}
