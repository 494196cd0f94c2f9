/*
 * Reacts to the password field gaining or losing focus. On gain, it shows the empty-name tip if
 * the user name is empty and hides the tip otherwise. On any focus change, it records focus index
 * 2 and updates the clear-password button with the new focus state.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class PasswordFocusListener
    implements View.OnFocusChangeListener {
  final LoginInputDialog dialog;

  public PasswordFocusListener(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      if (TextUtils.isEmpty(LoginInputDialog.getUserNameInput(dialog)
          .getText())) {
        LoginInputDialog.showTip(dialog, StringRes.pay_username_or_password_null);
      } else {
        LoginInputDialog.hideInputTip(dialog);
      }
    }
    LoginInputDialog.setFocusIndex(dialog, 2);
    LoginInputDialog.updateClearPwdButton(dialog, hasFocus);
  }
}
