/*
 * When an account is picked from the drop-down list, fills the dialog with that name and an empty
 * string as the third argument, then closes the drop-down.
 */
package com.qihoo.obfuscate;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

public final class UserListItemClickListener
    implements AdapterView.OnItemClickListener {
  final LoginInputDialog dialog;

  public UserListItemClickListener(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onItemClick(AdapterView parent, View view, int position,
      long id) {
    Logger.log("LoginInputDialog", "mUserListView onItemClick " + view.toString());
    // The name comes from the adapter at the clicked position, not from the clicked view.
    String accountName = LoginInputDialog.getDropDownAdapter(dialog)
        .getAccountAt(position);
    LoginInputDialog.fillAccountOf(dialog, accountName, "");
    LoginInputDialog.updateDropDownFor(dialog, false);
  }
}
