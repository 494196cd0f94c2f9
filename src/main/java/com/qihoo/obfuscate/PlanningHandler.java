/*
 * Handler for PlanningManager: message 100 saves the ReadRecordStore instance for the manager's
 * context, but only while the weakly held manager is still reachable.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class PlanningHandler extends Handler {
    final PlanningManager manager;

    public PlanningHandler(PlanningManager planningManager, PlanningManager weakTarget) {
        this.manager = planningManager;
        // PlanningManager passes itself for both arguments, and the strong field keeps it
        // reachable, so the weak lookup stays non-null.
        this.managerRef = new WeakReference(weakTarget);
    }
    private WeakReference managerRef;

    @Override
    public final void handleMessage(Message message) {
        PlanningManager planningManager = (PlanningManager) this.managerRef.get();
        if (planningManager != null && message.what == 100) {
            ReadRecordStore.getInstance(this.manager.context).save();
        }
    }
}
