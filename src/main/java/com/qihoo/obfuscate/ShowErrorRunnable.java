package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class ShowErrorRunnable
    implements Runnable {
  final LoginInputDialog dialog;
  final int errorCode;
  final String message;

  public ShowErrorRunnable(LoginInputDialog dialog, int errCode, String errMsg) {
    this.dialog = dialog;
    this.errorCode = errCode;
    this.message = errMsg;
  }

  /**
   * Makes the tip visible. A code of 0 or above is appended in parentheses,
   * and a negative code shows the message alone.
   */
  public final void run() {
    LoginInputDialog.getInputTipText(dialog).setVisibility(View.VISIBLE);
    if (errorCode >= 0)
      LoginInputDialog.getInputTipText(dialog).setText(
          message
              + "(\u9519\u8bef\u7801:" + errorCode
              + ")");
    else
      LoginInputDialog.getInputTipText(dialog).setText(message);
  }
}
