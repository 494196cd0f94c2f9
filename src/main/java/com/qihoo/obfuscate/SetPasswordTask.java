/*
 * Changes the password of the new phone account. In the background it posts the login name with
 * the temporary and the new passwords, both run through PasswordEncoder. On the UI thread it turns
 * the answer into a DONE or FAILED message for the dialog's handler.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;
import android.os.Message;

import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;

import org.json.JSONObject;

/**
 * Changes the new phone account's password from the temporary one (path "set_password", both
 * encrypted); the panel's handler gets SetPasswordHandler.DONE with the new password, or FAILED with
 * the service's message.
 */
public final class SetPasswordTask extends AsyncTask<Void, Void, JSONObject> {

    final SetPasswordDialog dialog;

    final String password;

    public SetPasswordTask(SetPasswordDialog dialog, String password) {
        this.dialog = dialog;
        this.password = password;
    }

    @Override
    protected JSONObject doInBackground(Void... args) {
        // SignInClient.post blocks, so it runs only here, off the UI thread.
        return SignInClient.post("set_password", "app_key", DisplayUtils.getAppKey(SetPasswordDialog.getActivity(dialog)),
                "name", SetPasswordDialog.getLoginName(dialog),
                "old", PasswordEncoder.encode(SetPasswordDialog.getMobilePassword(dialog)),
                "new", PasswordEncoder.encode(password));
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        Message message;
        // A missing errno counts as -1, so only an explicit 0 means success.
        if (json != null && json.optInt("errno", -1) == 0) {
            message = Message.obtain(SetPasswordDialog.getHandler(dialog), SetPasswordHandler.DONE, password);
        } else {
            message = Message.obtain(SetPasswordDialog.getHandler(dialog), SetPasswordHandler.FAILED,
                    json == null ? ResourceUtil.getString(StringRes.network_not_connected) : json.optString("errmsg"));
        }
        // Goes through the dialog's handler, so SetPasswordHandler does the UI work.
        message.sendToTarget();
    }
}
