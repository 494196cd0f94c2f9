/*
 * Handles the keyboard's done or enter action in the login fields by checking the form and
 * starting a login. The checks run in order: a missing security code while its field is shown, an
 * empty user name, then an empty password. The first failure shows its tip in the shared tip view.
 * loginAccountFor is called with true only when all three pass.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class EditorActionListener
    implements TextView.OnEditorActionListener {
  final LoginInputDialog dialog;

  public EditorActionListener(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * IME_ACTION_DONE and IME_NULL are both consumed even when a tip is shown, and other actions
   * return false for default handling.
   */
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    Logger.log("LoginInputDialog", "actionId = " + actionId);
    if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
      // The security-code check comes first, so if both the code and the name are empty, only the
      // code tip appears.
      if ((LoginInputDialog.isSecurityCodeVisible(dialog)) && (
          TextUtils
              .isEmpty(LoginInputDialog.getSecurityCodeValue(dialog)))) {
        LoginInputDialog.getInputTipText(dialog).setVisibility(View.VISIBLE);
        LoginInputDialog.getInputTipText(dialog).setText(
            ResourceUtil.getString(StringRes.security_code_tip));
      } else if (TextUtils
          .isEmpty(dialog
              .getUserName())) {
        // The name is tested exactly as getUserName returns it, without trimming.
        LoginInputDialog.getInputTipText(dialog).setVisibility(View.VISIBLE);
        LoginInputDialog.getInputTipText(dialog).setText(
            ResourceUtil.getString(StringRes.pay_username_or_password_null));
      } else if (TextUtils
          .isEmpty(LoginInputDialog.getPasswordInput(dialog)
              .getText().toString())) {
        LoginInputDialog.getInputTipText(dialog).setVisibility(View.VISIBLE);
        LoginInputDialog.getInputTipText(dialog).setText(
            ResourceUtil.getString(StringRes.pay_username_or_password_null));
      } else {
        // This path passes true, while the automatic login in PostInitRunnable passes false.
        LoginInputDialog.loginAccountFor(dialog, true);
      }
      return true;
    }
    return false;
  }
}
