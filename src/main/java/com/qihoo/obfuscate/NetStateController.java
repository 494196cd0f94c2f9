/*
 * Holds the activity and receiver used for registration so that unregister can undo it, and maps
 * each connectivity change to the failed view. A loss always shows the no-network state. A return
 * reloads only a page that is showing as failed.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.View;

import com.garvotor.outsdk.utils.web.view.NotOpenView;

/**
 * Keeps WebViewer's failed view in step with the network: a lost network shows it, a network
 * that comes back while it is shown refreshes the page. WebViewer registers the receiver on its
 * activity; unregister() removes it.
 */
public final class NetStateController {
    public Activity activity;
    public BroadcastReceiver receiver;
    public IntentFilter intentFilter;
    final NotOpenView failedView;

    public NetStateController(NotOpenView notOpenView) {
        this.failedView = notOpenView;
    }

    public void unregister() {
        // A null receiver makes a second call do nothing. Whoever sets receiver must also set
        // activity, or unregisterReceiver is called on null.
        if (this.receiver != null) {
            this.activity.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public void onNetStateChanged(boolean connected) {
        if (!connected) {
            this.failedView.showNoNetwork();
        } else if (this.failedView.getVisibility() == View.VISIBLE) {
            this.failedView.refresh();
        }
    }
}
