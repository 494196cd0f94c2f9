/*
 * Starts one AsyncTask per request call. The background step posts the app key and the number
 * PhoneStatusChecker reads from the device, through SignInClient. The UI step hands the answer to
 * the callback with a null request, because no LoginRequest is built here.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * The one-key login: asks the sign-in service (path "onekey") to log in or register this device's
 * phone number; the callback gets the answer, or null, on the UI thread.
 */
public final class LoginRequester {

    public void request(final Context context, Intent intent, final OneKeyLoginCallback callback) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... args) {
                return SignInClient.post("onekey", "app_key", DisplayUtils.getAppKey(context), "mobile",
                        PhoneStatusChecker.deviceNumber(context));
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                callback.onLoginResult(null, json);
            }
        }.execute();
    }
}
