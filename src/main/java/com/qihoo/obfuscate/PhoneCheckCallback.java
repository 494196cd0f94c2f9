/*
 * Reads the JSON text that PhoneStatusChecker.checkNumber puts under "result". It maps errno 0 or
 * 1037 to a login state with the number and temporary password, and anything else to an error
 * bubble on the dialog.
 */
package com.qihoo.obfuscate;

import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of the other-number check: a new number goes on to the set-password panel, a known
 * one to the phone-registered panel, both with the number and its temporary password; otherwise
 * the service's message shows over the field.
 */
public final class PhoneCheckCallback implements ResultMapCallback {

    final UseOtherPhoneNumRegDialog dialog;

    public PhoneCheckCallback(UseOtherPhoneNumRegDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Map result) {
        // Progress is hidden first, in every branch.
        UseOtherPhoneNumRegDialog.getProgress(dialog).hideProgress();
        JSONObject json;
        try {
            json = new JSONObject((String) result.get("result"));
        } catch (JSONException e) {
            // Unparseable text becomes an empty object, so errno reads as -1 and the error branch
            // runs.
            json = new JSONObject();
        }
        int errno = json.optInt("errno", -1);
        // Unlike the one-key answer, password_set is not checked here.
        if (errno == 0 || errno == 1037) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("mobile_phone_number", json.optString("mobile"));
            data.put("mobile_password", json.optString("tmptoken"));
            UseOtherPhoneNumRegDialog.getListener(dialog).changeState(errno == 0 ? LoginLayer.STATE_SET_PASSWORD
                    : LoginLayer.STATE_PHONE_REGISTERED, data, "PhoneCheckCallback,errno=" + errno);
        } else {
            String message = json.optString("errmsg");
            // An empty errmsg falls back to the invalid-number string.
            UseOtherPhoneNumRegDialog.showErrorTip(dialog, message.length() > 0 ? message
                    : ResourceUtil.getString(StringRes.serverret_phonenum_invilad));
        }
    }
}
