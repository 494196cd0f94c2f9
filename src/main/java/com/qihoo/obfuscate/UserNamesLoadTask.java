/*
 * Runs one post to SignInClient off the main thread, with the app key and app id from the caller's
 * params and the given name, then reports the result on the main thread through
 * RemoveUserCallback.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Deletes a name from the names the sign-in service keeps for the game (path "remove_name"), then
 * tells the callback whether the service removed it.
 */
public final class UserNamesLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final LoginParams params;

    private final String name;

    private final RemoveUserCallback callback;

    public UserNamesLoadTask(LoginParams params, String name, RemoveUserCallback callback) {
        this.params = params;
        this.name = name;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        JSONObject json = SignInClient.post("remove_name", "app_key", params.appKey, "app_id", params.appId,
                "name", name);
        // A null response or a missing errno (read as -1) gives false; only errno 0 counts as
        // removed.
        return json != null && json.optInt("errno", -1) == 0;
    }

    @Override
    protected void onPostExecute(Boolean removed) {
        callback.onRemovedUser(removed, name);
    }
}
