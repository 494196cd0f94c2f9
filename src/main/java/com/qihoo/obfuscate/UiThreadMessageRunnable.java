/*
 * On the UI thread, starts a UserNamesLoadTask with the dialog's login params, the message and the
 * remove-user callback. It does nothing if the dialog's pending flag is already set.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

final class UiThreadMessageRunnable
    implements Runnable {
  final UiThreadMessageCallback owner;
  final String message;

  UiThreadMessageRunnable(UiThreadMessageCallback owner, String message) {
    this.owner = owner;
    this.message = message;
  }

  public final void run() {
    if (!LoginInputDialog.isDropDownPending(owner.dialog)) {
      // The flag is set before the task starts, so messages that arrive while it stays set start
      // no second task.
      LoginInputDialog.setDropDownPending(owner.dialog, true);
      LoginParams loginParams = LoginInputDialog.getLoginParams(owner.dialog);
      RemoveUserCallback removeUserCallback = LoginInputDialog.getRemoveUserCallback(owner.dialog);
      new UserNamesLoadTask(loginParams, message, removeUserCallback)
          .execute(new Void[0]);
    }
  }
}
