/*
 * When the user-name field gains focus, it closes the drop-down and hides the tip. On any focus
 * change, it records focus index 1 and updates the clear-name button with the new focus state.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class UserNameFocusListener
    implements View.OnFocusChangeListener {
  final LoginInputDialog dialog;

  public UserNameFocusListener(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      LoginInputDialog.updateDropDownFor(dialog, false);
      LoginInputDialog.hideInputTip(dialog);
    }
    LoginInputDialog.setFocusIndex(dialog, 1);
    LoginInputDialog.updateClearNameButton(dialog, hasFocus);
  }
}
