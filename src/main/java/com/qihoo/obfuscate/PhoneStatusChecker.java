/*
 * check reads this device's number and passes it to checkNumber, which both check and
 * PhoneNumberChecker use. checkNumber posts on an AsyncTask worker and wraps the answer as a
 * one-entry map for the callback.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks this device's phone number with the sign-in service (path "check_phone"). The callback
 * gets, on the UI thread, "result": the service's JSON (errno, mobile, tmptoken), or errno -1 when
 * there was no answer.
 */
public final class PhoneStatusChecker {

    public void check(Context context, Intent intent, ResultMapCallback callback) {
        // The intent is not read, and an unreadable number is sent as "".
        checkNumber(context, deviceNumber(context), callback);
    }

    /** Checks the number; see the class comment. */
    static void checkNumber(final Context context, final String mobile, final ResultMapCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... args) {
                // Runs on the worker thread, so the network call does not block the UI.
                JSONObject json = SignInClient.post("check_phone", "app_key", DisplayUtils.getAppKey(context),
                        "mobile", mobile);
                // A missing answer is replaced by a fixed JSON text, so the callback always gets
                // parseable text with an errno.
                return json == null ? "{\"errno\":-1}" : json.toString();
            }

            @Override
            protected void onPostExecute(String result) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("result", result);
                // onPostExecute runs on the UI thread, so the callback can touch views directly.
                callback.onResult(map);
            }
        }.execute();
    }

    /** This device's phone number, or "" when it cannot be read. */
    static String deviceNumber(Context context) {
        try {
            // Reading the number can throw SecurityException without the phone permission; as a
            // RuntimeException it is caught below.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            // A missing service or a null number both give "".
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
