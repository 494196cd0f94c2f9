/*
 * Handles broadcasts for the floating view owned by a FloatManager. A destroy action detaches an
 * attached view and releases the manager's cache, message service, listener and registered
 * receiver. The message actions show or hide numbered badges on that view. Every action is ignored
 * while the manager has no float view.
 */
package com.garvotor.outsdk.support.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.obfuscate.FloatManager;

/**
 * 悬浮窗消息及销毁广播
 * */
public final class SettingsReceiver extends BroadcastReceiver {

    /**
     * The manager whose floatView, cache, messageService, listener, receiver and appContext fields
     * onReceive reads and clears.
     */
    final FloatManager manager;

    public  SettingsReceiver(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // With no float view there is nothing to badge or tear down.
        if (manager.floatView == null) {
            return;
        }
        if ("action_matrix_destroyed".equals(intent.getAction())) {
            // Teardown runs only while the view is still attached, so a repeated destroy broadcast
            // after detach does nothing.
            if (manager.floatView.isAttachedState()) {
                manager.floatView.detach();
                // Clearing the shared static reference right after detaching means this torn-down
                // manager is no longer reachable through FloatManager.instance.
                FloatManager.instance = null;
                if (manager.cache != null) {
                    manager.cache.clear();
                }
                if (manager.messageService != null) {
                    // A failing stop() is printed and swallowed so that the listener and receiver
                    // cleanup below still runs.
                    try {
                        manager.messageService.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                manager.listener = null;
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered; that case is printed and ignored.
                try {
                    if (manager.receiver != null) {
                        manager.appContext.unregisterReceiver(manager.receiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("action_receive_new_system_message".equals(intent.getAction())) {
            // Badge 1 follows system-message broadcasts (shown or hidden), and badge 2 is shown
            // for service messages.
            manager.floatView.showBadge(1);
        } else if ("action_no_new_system_message".equals(intent.getAction())) {
            manager.floatView.hideBadge(1);
        } else if ("action_receive_new_service_message".equals(intent.getAction())) {
            manager.floatView.showBadge(2);
        }
    }
}
