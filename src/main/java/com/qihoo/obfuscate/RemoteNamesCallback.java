/*
 * Receives user names loaded from the server, logs how long the load took and each name, and then
 * builds the account list the dialog shows. Names are walked from last to first. Phone accounts
 * are held aside, and at most one of them is added at the end.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import java.util.LinkedList;

public final class RemoteNamesCallback
    implements UserNamesCallback {
  final LoginInputDialog dialog;

  public RemoteNamesCallback(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onUserNamesLoaded(String[] userNamesRes) {
	Logger.log(
              "TRACE_ACCOUNT",
              "LoadRemoteNames cost="
                  + (System.currentTimeMillis() - LoginInputDialog.getLastRequestTime(dialog)));
	Logger.log("TRACE_ACCOUNT", "userList=");
    if (userNamesRes != null) {
      for (String s : userNamesRes) {
        if (s != null) {
        	Logger.log("TRACE_ACCOUNT", s);
        } else {
        	Logger.log("TRACE_ACCOUNT", "null");
        }
      }
    } else {
    	Logger.log("TRACE_ACCOUNT", "list null");
    }
    String phoneAccount = null;
    LinkedList<String> userList = new LinkedList<String>();
    // the phone account, if any, goes to the end of the list
    if ((userNamesRes != null) && (userNamesRes.length > 0)) {
      // Example: for [a, p1, b, p2], where p1 and p2 are phone accounts, the backward walk adds b
      // and then a. phoneAccount ends as p1, the earliest one, giving [b, a, p1], and p2 is not
      // kept.
      for (int i = userNamesRes.length - 1; i >= 0; --i) {
        if (ViewUtil.isPhoneAccount(LoginInputDialog.getHostContext(dialog), userNamesRes[i])) {
          phoneAccount = userNamesRes[i];
        } else {
          userList.add(userNamesRes[i]);
        }
      }
    }
    // A phone account that is empty is not added.
    if (!TextUtils.isEmpty(phoneAccount)) {
      userList.add(phoneAccount);
      Logger.log(
              "TRACE_ACCOUNT",
              "add phone account " + phoneAccount);
    }
    // A null or empty input still reaches setAccountList, as an empty list.
    dialog.setAccountList(userList);
  }
}
