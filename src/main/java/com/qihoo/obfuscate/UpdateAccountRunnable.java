package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class UpdateAccountRunnable
    implements Runnable {
  final LoginInputDialog dialog;
  final String account;

  public UpdateAccountRunnable(LoginInputDialog dialog, String account) {
    this.dialog = dialog;
    this.account = account;
  }

  /**
   * If the removed account equals the typed name, the name field is cleared first. The drop-down
   * loses the name and ends closed, with its height recomputed from the new item count.
   */
  public final void run() {
    if (account.equals(LoginInputDialog.getUserNameInput(dialog).getText().toString()))
      LoginInputDialog.clearUserName(dialog);
    // With no stored account left, the name field gets 10 dp left and 33 dp right padding, and the clear
    // button a 4 dp right margin. The params are set again so the new margin takes effect.
    if (!LoginInputDialog.getAccountStore(dialog).hasAccounts()) {
      LoginInputDialog.getUserNameInput(dialog)
          .setPadding(
        		  ViewUtil.dpToPx(LoginInputDialog.getHostActivity(dialog), 10.0F), 0,
        		  ViewUtil.dpToPx(LoginInputDialog.getHostActivity(dialog), 33.0F), 0);
      LoginInputDialog.getClearButtonParams(dialog).rightMargin = ViewUtil.dpToPx(
          LoginInputDialog.getHostActivity(dialog), 4.0F);
      LoginInputDialog.getClearNameButton(dialog).setLayoutParams(LoginInputDialog.getClearButtonParams(dialog));
    }
    LoginInputDialog.getDropDownAdapter(dialog).remove(account);
    LoginInputDialog.updateDropDownHeightOf(dialog, LoginInputDialog.getHostActivity(dialog), LoginInputDialog.getDropDownAdapter(
        dialog).getCount());
    LoginInputDialog.updateDropDownFor(dialog, false);
  }
}
