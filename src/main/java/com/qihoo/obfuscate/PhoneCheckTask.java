/*
 * doInBackground posts to the sign-in service on a worker thread and copies the names out.
 * onPostExecute hands them to the callback on the UI thread. The arguments of execute are not
 * read.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the account names the sign-in service keeps for the game (path "names"), newest first,
 * and hands them to the callback; null when the service gave none.
 */
public final class PhoneCheckTask extends AsyncTask<String, Void, String[]> {

    private final String appKey;

    private final String appId;

    private final String qt;

    private final UserNamesCallback callback;

    public PhoneCheckTask(String appKey, String appId, String qt, UserNamesCallback callback) {
        this.appKey = appKey;
        this.appId = appId;
        this.qt = qt;
        this.callback = callback;
    }

    @Override
    protected String[] doInBackground(String... args) {
        JSONObject json = SignInClient.post("names", "app_key", appKey, "app_id", appId, "qt", qt);
        // A missing answer, an errno other than 0 or a missing names array all yield null.
        JSONArray names = json == null || json.optInt("errno", -1) != 0 ? null : json.optJSONArray("names");
        if (names == null) {
            return null;
        }
        String[] result = new String[names.length()];
        // The array keeps the service's order.
        for (int i = 0; i < result.length; i++) {
            result[i] = names.optString(i, null);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String[] names) {
        // Called even when names is null, so the callback must accept null.
        callback.onUserNamesLoaded(names);
    }
}
