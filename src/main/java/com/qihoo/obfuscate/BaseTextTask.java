/*
 * Stores the text and context a BaseIntentTask delivers so that parseResult can read them later.
 * Subclasses that override callBack must call it through super to keep both fields.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver of a BaseIntentTask's answer: callBack gets the text on the main thread and keeps
 * it; parseResult reads it as a JSON object.
 */
public class BaseTextTask {
    protected String text;
    protected Context context;

    public void callBack(String text, Context context) {
        this.text = text;
        this.context = context;
    }

    /** The kept text as a JSON object, or null when it is empty or not a JSON object. */
    public JSONObject parseResult() {
        if (TextUtils.isEmpty(this.text)) {
            return null;
        }
        try {
            // A JSON array or any other text that is not an object also gives null.
            return new JSONObject(this.text);
        } catch (JSONException e) {
            return null;
        }
    }
}
