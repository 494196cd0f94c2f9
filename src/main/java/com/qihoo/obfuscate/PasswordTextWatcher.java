/*
 * Keeps the dialog in step with edits to the password field. Each change is logged by length only
 * and reported through LoginRequest.report. It also sets the clear button's visibility and marks
 * the password as changed. After the edit, the tip is hidden once a user name is present.
 */
package com.qihoo.obfuscate;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class PasswordTextWatcher
    implements TextWatcher {
  final LoginInputDialog dialog;

  public PasswordTextWatcher(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void afterTextChanged(Editable s) {
    if (!TextUtils.isEmpty(LoginInputDialog.getUserNameInput(dialog)
        .getText())) {
      LoginInputDialog.hideInputTip(dialog);
    }
  }

  public final void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  public final void onTextChanged(CharSequence s, int start, int before,
      int count) {
    // Only the length is written to the log, never the characters.
    Logger.log("LoginInputDialog", "mPasswordText onTextChanged length="
        + (s != null ? s.length() : 0));
    LoginRequest.report("2");
    // The clear button shows only while the password has text and focus. It is GONE when
    // empty.
    if (!TextUtils.isEmpty(s)) {
      // Non-empty text while the field lacks focus leaves the button's visibility unchanged.
      if (LoginInputDialog.getPasswordInput(dialog).isFocused()) {
        LoginInputDialog.getClearPwdButton(dialog)
            .setVisibility(View.VISIBLE);
      }
    } else {
      LoginInputDialog.getClearPwdButton(dialog).setVisibility(View.GONE);
    }
    LoginInputDialog.markPasswordChanged(dialog);
  }
}
