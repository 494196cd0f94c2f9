/*
 * Finishes a timed phone check: it dismisses the progress dialog, passes the result map to
 * onPhoneCheckResult, and logs how many seconds have passed since the start time given to the
 * constructor.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import java.util.Map;

public final class TimedResultCallback
    implements ResultMapCallback {
  final LoginInputDialog dialog;
  final long startTime;

  public TimedResultCallback(LoginInputDialog dialog, long startTime) {
    this.dialog = dialog;
    this.startTime = startTime;
  }

  public final void onResult(Map data) {
    LoginInputDialog.getProgressDialog(dialog).dismiss();
    boolean md5 = "md5 failure".equals(data.get("error_md5"));
    dialog.onPhoneCheckResult(data);
    long end = System.currentTimeMillis();
    // Integer division truncates, so 2500 ms is logged as 2.
    Logger.log("LoginInputDialog", "the used time: " + (end - startTime) / 1000L);
  }
}
