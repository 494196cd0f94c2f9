/*
 * Finds an IP for the login host in the background by running ping once and taking the text
 * between the first parentheses in its output. The result is stored as the dialog's status
 * message. After that, an error message made of a fixed prefix and the status message is set on
 * every run, including runs where the lookup failed.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class ServerIpTask extends AsyncTask {
  final LoginInputDialog dialog;

  public ServerIpTask(LoginInputDialog dialog) {
    this.dialog = dialog;
  }

  private Boolean resolveServerIp() {
    Logger.log("LoginInputDialog", "go to run getserverIP");
    Process process = null;
    try {
      String pingCommand = "/system/bin/ping -c 1 "
          + HttpClient.targetHost("login-server.example");
      process = Runtime.getRuntime().exec(pingCommand);
      // waitFor lets ping exit before its output is read.
      process.waitFor();
      BufferedReader buffer = new BufferedReader(new InputStreamReader(
          process.getInputStream()));
      String line;
      // the first output line with an address in parentheses gives the IP
      while ((line = buffer.readLine()) != null) {
        // A line with no parentheses is skipped, and the first line containing (x) stores x and
        // stops the loop.
        int start = line.indexOf("(");
        int end = line.indexOf(")");
        if ((start < 0) || (end < 0))
          continue;
        LoginInputDialog.setStatusMessage(dialog, line.substring(start + 1, end));
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.log(
              "LoginInputDialog",
              "getIPException:" + e.getMessage());
    } finally {
      // destroy also closes the process's streams, and so the reader on them.
      if (process != null)
        process.destroy();
    }
    // When nothing is found or an exception occurs, the earlier status message is kept and used in
    // the error text.
    Logger.log(
            "LoginInputDialog",
            "getServerIP:" + LoginInputDialog.getStatusMessage(dialog));
    LoginInputDialog.setErrorMessage(dialog, "ip\u5730\u5740:" + LoginInputDialog.getStatusMessage(dialog));
    return false;
  }

  /**
   * The params are ignored, and the result is the Boolean from resolveServerIp.
   */
  protected final Object doInBackground(Object[] params) {
    return resolveServerIp();
  }

  protected final void onPostExecute(Object result) {
  }
}
