/*
 * Runs a raw AsyncTask. execute(callback) stores the callback and starts the task with an empty
 * String array. doInBackground passes that array to request. onPostExecute then gives the returned
 * text and the kept context to the callback's callBack on the main thread.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * A request that runs in the background with its parameters in an Intent. Subclasses do the work
 * in request or performRequest (each overrides one, and its doInBackground calls it);
 * execute(callback) runs the task with a String[] and hands the answer's text to the callback on
 * the main thread.
 */
public abstract class BaseIntentTask extends AsyncTask {
    protected Context context;
    protected Intent intent;
    private BaseTextTask callback;

    public BaseIntentTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * By default this forwards to performRequest; a subclass that overrides request bypasses
     * performRequest entirely.
     */
    public String request(String... args) {
        return performRequest(args);
    }

    protected String performRequest(String... args) {
        // When neither method is overridden, the callback receives null text.
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return request((String[]) params);
    }

    /** Runs the task; the array passed on is a real String[], which doInBackground casts. */
    public final AsyncTask execute(BaseTextTask callback) {
        this.callback = callback;
        // No arguments are passed, so request always gets an empty array on this path.
        return execute((Object[]) new String[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (this.callback != null) {
            this.callback.callBack((String) result, this.context);
        }
    }
}
