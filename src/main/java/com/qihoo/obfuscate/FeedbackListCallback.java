/*
 * Handles the answer to the customer-service question list by first running the base class
 * callback and then reading the JSON that parseResult gives.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Hands the my_list answer's questions to the customer-service screen; with no answer it says the
 * network is down, and with an error it shows the server's message.
 */
final class FeedbackListCallback extends BaseTextTask {
    final CustomerServiceActivityControl control;

    FeedbackListCallback(CustomerServiceActivityControl control) {
        this.control = control;
    }

    @Override
    public final void callBack(String jsonStr, Context context) {
        super.callBack(jsonStr, context);
        // parseResult is read only after the base call has run.
        JSONObject json = parseResult();
        if (json == null) {
            ToastUtil.show(context, ResourceUtil.getString(StringRes.network_not_connected), Toast.LENGTH_SHORT);
        } else if (json.optInt("error_code") != 0) {
            ToastUtil.show(context, json.optString("error"), Toast.LENGTH_SHORT);
        } else {
            // A missing data array reaches ServiceItem.parseList as null.
            control.setQuestions(ServiceItem.parseList(json.optJSONArray("data")));
        }
    }
}
