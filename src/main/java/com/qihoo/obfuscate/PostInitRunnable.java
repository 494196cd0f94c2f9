/*
 * Builds the dialog's layout, restores the account view, and then picks the first step. If
 * canSdkAutoLogin allows it, loginAccountFor starts with false. Otherwise the listener gets 2 when
 * checkSpecialFunction is true or ViewUtil.canRegister is false. When registering is possible, it
 * gets STATE_ONE_KEY after ViewUtil.setup.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class PostInitRunnable
    implements Runnable {
  final LoginInputDialog dialog;

  public PostInitRunnable(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void run() {
    LoginInputDialog.buildLayout(dialog);
    LoginInputDialog.restoreAccountView(dialog);
    if (LoginInputDialog.canSdkAutoLogin(dialog)) {
      LoginInputDialog.loginAccountFor(dialog, false);
    } else if (!LoginInputDialog.checkSpecialFunction(dialog)) {
      if (!ViewUtil.canRegister(LoginInputDialog.getHostContext(dialog))) {
        LoginInputDialog.getLoginListener(dialog).onResult(2, null,
            "LoginInputDialog,mRunPostInit");
      } else {
    	// setup runs on the host activity before the listener is told STATE_ONE_KEY.
    	ViewUtil.setup(LoginInputDialog.getHostActivity(dialog));
        LoginInputDialog.getLoginListener(dialog).onResult(LoginLayer.STATE_ONE_KEY, null,
            "LoginInputDialog,mRunPostInit");
      }
    } else {
      LoginInputDialog.getLoginListener(dialog).onResult(2, null,
          "LoginInputDialog,mRunPostInit");
    }
  }
}
