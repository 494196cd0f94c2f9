/*
 * Receives the response to a login request. Unless the inherited cancelled flag is set, it logs
 * the request and response, lets the dialog judge the result, and reports to the login listener.
 * The listener gets 0 when handleLoginResultFor returns true and 2 otherwise, then the progress
 * dialog is dismissed. A cancelled request is only logged, and its listener and progress dialog
 * are left as they are.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import org.json.JSONObject;

public final class LoginResultCallback extends LoginCallback {
  final LoginInputDialog dialog;

  public LoginResultCallback(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  public final void onLoginResult(LoginRequest reqLogin, JSONObject respJsonObj) {
    if (!cancelled) {
      Logger.log(
              "TRACE_ACCOUNT",
              new StringBuilder()
                  .append("\u767b\u5f55\u8bf7\u6c42reqLogin=")
                  .append(reqLogin != null ? reqLogin.toString()
                      : "null")
                  .toString());
      // Only the response's key names are logged, never its values. A null response logs null, and
      // so does an empty one, because names() returns null when there are no keys.
      Logger.log(
              "TRACE_ACCOUNT",
              new StringBuilder()
                  .append("\u767b\u5f55\u7ed3\u679crespJsonObj=")
                  .append(respJsonObj != null ? String.valueOf(respJsonObj.names())
                      : "null")
                  .toString());
      // handleLoginResultFor alone decides the outcome, and the listener gets no data map in
      // either case.
      if (LoginInputDialog.handleLoginResultFor(dialog, reqLogin, respJsonObj)) {
        LoginInputDialog.getLoginListener(dialog).onResult(0, null,
            "LoginInputDialog,onLoginResult success");
      } else {
        LoginInputDialog.getLoginListener(dialog).onResult(2, null,
            "LoginInputDialog,onLoginResult failed");
      }
      // The dismiss comes after the listener call, so the listener runs while the progress dialog
      // is still showing.
      LoginInputDialog.getProgressDialog(dialog).dismiss();
    } else {
      Logger.log(
              "TRACE_ACCOUNT",
              new StringBuilder()
                  .append("\u5df2\u53d6\u6d88\u7684\u767b\u5f55\u8bf7\u6c42reqLogin=")
                  .append(reqLogin != null ? reqLogin.toString()
                      : "null")
                  .toString());
      Logger.log(
              "TRACE_ACCOUNT",
              new StringBuilder()
                  .append("\u5df2\u53d6\u6d88\u7684\u767b\u5f55\u7ed3\u679crespJsonObj=")
                  .append(respJsonObj != null ? String.valueOf(respJsonObj.names())
                      : "null")
                  .toString());
    }
  }
}
