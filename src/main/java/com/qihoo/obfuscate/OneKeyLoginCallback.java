/*
 * Runs when the one-key login request answers. It first hides the progress, then turns errno into
 * a jump to the next login panel through the dialog's callback. Every branch sends the mobile
 * number and token, or the error text, as a string map.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of the one-key login. errno 0 (the number was just registered): the set-password
 * panel with the temporary password. 1037 (registered before): with the password never changed,
 * real-name registration with the account; else the phone-registered panel with the token. Any
 * other answer: the account input in the quick-register look, with the service's message.
 */
public final class OneKeyLoginCallback extends LoginCallback {

    final OneKeyLoginDlg dialog;

    public OneKeyLoginCallback(OneKeyLoginDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoginResult(LoginRequest request, JSONObject json) {
        OneKeyLoginDlg.getLoginProgress(dialog).hide();
        // A null answer, or one without errno, becomes -1 and takes the error branch.
        int errno = json == null ? -1 : json.optInt("errno", -1);
        Map<String, String> data = new HashMap<String, String>();
        if (errno == 0 || errno == 1037) {
            // json cannot be null here, since errno 0 or 1037 only comes from a real answer.
            // Missing fields read as "".
            String mobile = json.optString("mobile");
            String token = json.optString("tmptoken");
            // A missing password_set reads as false, so a 1037 answer without it is treated as a
            // password that was never changed.
            if (errno == 1037 && !json.optBoolean("password_set")) {
                // Returns at once, so no state change is submitted for this case.
                OneKeyLoginDlg.startPasswordLogin(dialog, mobile, token);
                return;
            }
            data.put("mobile_phone_number", mobile);
            data.put("mobile_password", token);
            // errno 0 goes to STATE_SET_PASSWORD and 1037 with a password set goes to
            // STATE_PHONE_REGISTERED; the reason string names the errno for tracing.
            OneKeyLoginDlg.getCallback(dialog).submit(errno == 0 ? LoginLayer.STATE_SET_PASSWORD
                    : LoginLayer.STATE_PHONE_REGISTERED, data, "OneKeyLoginCallback,errno=" + errno);
        } else {
            // Values are strings because the map carries only strings.
            data.put("show_one_key_reg", "false");
            // A null answer gives an empty message rather than a null value.
            data.put("show_error_msg", json == null ? "" : json.optString("errmsg"));
            OneKeyLoginDlg.getCallback(dialog).submit(2, data, "OneKeyLoginCallback,errno=" + errno);
        }
    }
}
