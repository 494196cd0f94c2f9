/*
 * Logs the removed user name and whether the remote deletion succeeded, then passes both to a
 * RemovedUserRunnable. That runnable is posted to the host activity's UI thread, so the follow-up
 * runs there no matter which thread called this method.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class RemovedUserCallback
    implements RemoveUserCallback {
  final LoginInputDialog dialog;

  public RemovedUserCallback(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onRemovedUser(boolean remoteDeleted, String username) {
    Logger.log(
            "TRACE_ACCOUNT",
            "onRemovedUser="
                + username
                + " isRemoteSuccess=" + remoteDeleted);
    LoginInputDialog.getHostActivity(dialog).runOnUiThread(new RemovedUserRunnable(this, remoteDeleted, username));
  }
}
