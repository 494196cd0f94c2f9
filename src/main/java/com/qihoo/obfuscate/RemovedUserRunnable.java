/*
 * Finishes removing an account on the UI thread. It carries the callback's dialog, whether the
 * server deleted the name, and the name, and hands them on to the login dialog.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/**
 * On the UI thread, the end of a name's deletion: the next delete may start, and the name leaves
 * the saved accounts and the list.
 */
final class RemovedUserRunnable implements Runnable {

    final RemovedUserCallback owner;

    final boolean remoteDeleted;

    final String name;

    RemovedUserRunnable(RemovedUserCallback owner, boolean remoteDeleted, String name) {
        this.owner = owner;
        this.remoteDeleted = remoteDeleted;
        this.name = name;
    }

    @Override
    public void run() {
        // The pending flag is cleared first so that another delete can start, even though the name
        // is still being removed from the list.
        LoginInputDialog.setDropDownPending(owner.dialog, false);
        // remoteDeleted is passed through unchanged, so the dialog decides what to do for a delete
        // that was only local.
        LoginInputDialog.removeAccount(owner.dialog, remoteDeleted, name);
    }
}
