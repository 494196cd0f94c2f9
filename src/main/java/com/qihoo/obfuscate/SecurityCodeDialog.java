/*
 * Loads a captcha in the background. An AsyncTask posts "captcha" with the app key, and an answer
 * with errno 0 has its Base64 image decoded into a bitmap. On the UI thread the id and bitmap are
 * then passed to the callback. A failed answer means the callback is never called.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Fetches a new captcha from the sign-in service (path "captcha": its id and a Base64 PNG) and
 * hands it to the callback, which shows it in the login view's captcha row. Nothing is handed on
 * when the service gives none.
 */
public final class SecurityCodeDialog {

    private final Activity activity;

    public SecurityCodeDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final VerifyCallback callback) {
        // AsyncTask runs doInBackground off the UI thread and onPostExecute on it, so the callback
        // may touch views.
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... args) {
                JSONObject json = SignInClient.post("captcha", "app_key", DisplayUtils.getAppKey(activity));
                // A missing errno counts as -1, so an answer without one is a failure.
                if (json == null || json.optInt("errno", -1) != 0) {
                    return null;
                }
                byte[] png = Base64.decode(json.optString("image", ""), Base64.DEFAULT);
                // The id may be null, and decodeByteArray gives null for data it cannot decode.
                // Either one still reaches the callback.
                return new Object[] { json.optString("id", null), BitmapFactory.decodeByteArray(png, 0, png.length) };
            }

            @Override
            protected void onPostExecute(Object[] captcha) {
                if (captcha != null) {
                    callback.onVerify((String) captcha[0], (Bitmap) captcha[1]);
                }
            }
        }.execute();
    }
}
