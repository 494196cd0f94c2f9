/*
 * Empties the user-name field on click and hides the input tip, so no old warning stays next to
 * the empty field.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class ClearUserNameClickListener
    implements View.OnClickListener {
  final LoginInputDialog dialog;

  public ClearUserNameClickListener(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onClick(View v) {
    LoginInputDialog.getUserNameInput(dialog).setText("");
    LoginInputDialog.hideInputTip(dialog);
  }
}
