/*
 * Counts quick presses on a view. On the release after a third quick press, it copies the dialog's
 * cached error message into the IP text and shows an alert. The press count and the time of the
 * last press are held in the listener's own fields and are reset after each third-press release.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

/*
 * Three quick taps (each within 300 ms of the previous one) show the cached
 * login error message.
 */
public final class LoginTouchListener
    implements View.OnTouchListener {
  /**
   * Time in milliseconds of the most recent press. It is 0 before the first press and after each
   * reset.
   */
  private long lastClickTime;
  private int clickCount;
  final LoginInputDialog dialog;
  final Context context;

  public LoginTouchListener(LoginInputDialog dialog, Context context) {
    this.dialog = dialog;
    this.context = context;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    int action = event.getAction();
    Logger.log("LoginInputDialog", "\u70b9\u51fb\u4e8b\u4ef6" + action);
    switch (action) {
      // Case 0 is ACTION_DOWN.
      case 0:
        long now = System.currentTimeMillis();
        // For example, presses at 0, 200 and 450 ms give counts 1, 2 and 3, and a later press at
        // 800 ms starts over at 1.
        if (now - lastClickTime >= 300L) {
          clickCount = 1;
        } else {
          clickCount += 1;
        }
        lastClickTime = now;
        break;
      case MotionEvent.ACTION_UP:
      	if (clickCount >= 3) {
          Logger.log("LoginInputDialog",
              "\u70b9\u51fb\u4e09\u6b21icon+mLoginErrMsgCache:" + LoginInputDialog.getErrorMessage(dialog));
          // The alert needs both the error message and the status message to be non-empty, but
          // only the error message is shown.
          if ((!TextUtils.isEmpty(LoginInputDialog.getErrorMessage(dialog))) &&
              (!TextUtils.isEmpty(LoginInputDialog.getStatusMessage(dialog)))) {
            LoginInputDialog.getIpText(dialog)
                .setText(LoginInputDialog.getErrorMessage(dialog));
            LoginInputDialog.showAlert(dialog, context);
          }
          // Both fields reset after any third-press release, whether or not the alert appeared, so
          // the next alert needs three new quick presses.
          clickCount = 0;
          lastClickTime = 0L;
        }
      default:
        break;
    }
    // Returning true consumes every touch, so the view's own click handling never receives these
    // events.
    return true;
  }
}
