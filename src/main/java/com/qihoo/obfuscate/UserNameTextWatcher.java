/*
 * Reacts to edits of the user-name field. Every change empties the password field, sets the
 * clear-name button's visibility from the text and focus, and closes and then refreshes the
 * drop-down. After each edit, the tip is hidden.
 */
package com.qihoo.obfuscate;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class UserNameTextWatcher
    implements TextWatcher {
  final LoginInputDialog dialog;

  public UserNameTextWatcher(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void afterTextChanged(Editable s) {
    LoginInputDialog.hideInputTip(dialog);
  }

  public final void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  public final void onTextChanged(CharSequence s, int start, int before,
      int count) {
    Logger.log("LoginInputDialog", "mUserNameText onTextChanged =" + s);
    // Any change, even one character, empties the password, so after the name is edited the
    // password has to be typed again.
    LoginInputDialog.getPasswordInput(dialog).setText("");
    // The clear button shows only while the name has text and focus. It is hidden as GONE when
    // the name is empty.
    if (!TextUtils.isEmpty(s)) {
      // Non-empty text while the field lacks focus leaves the button's visibility unchanged.
      if (LoginInputDialog.getUserNameInput(dialog).isFocused()) {
        LoginInputDialog.getClearNameButton(dialog)
            .setVisibility(View.VISIBLE);
      }
    } else {
      LoginInputDialog.getClearNameButton(dialog).setVisibility(View.GONE);
    }
    // The drop-down is closed first, and refreshDropDown runs after that.
    LoginInputDialog.updateDropDownFor(dialog, false);
    LoginInputDialog.refreshDropDown(dialog);
  }
}
