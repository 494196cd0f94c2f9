/*
 * Sends each message to the host activity's UI thread by posting a UiThreadMessageRunnable that
 * holds this callback and the message.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class UiThreadMessageCallback
    implements MessageCallback {
  final LoginInputDialog dialog;

  public UiThreadMessageCallback(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onMessage(String message) {
    LoginInputDialog.getHostActivity(dialog).runOnUiThread(
        new UiThreadMessageRunnable(this, message));
  }
}
