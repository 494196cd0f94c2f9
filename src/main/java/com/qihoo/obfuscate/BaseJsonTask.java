/*
 * Turns the raw text from a BaseIntentTask into a three-way result. The inherited callBack stores
 * the text, parseResult reads it back, and the abstract callBack receives either the object or an
 * error code.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A BaseTextTask that hands the answer on as JSON: local error code 0 with the object, or a
 * non-zero code and a message when no answer came or it was not a JSON object.
 */
public abstract class BaseJsonTask extends BaseTextTask {
    public static final int ERROR_NO_ANSWER = 1;
    public static final int ERROR_NOT_JSON = 2;

    @Override
    public void callBack(String text, Context context) {
        // Must run first, because parseResult reads the text that the parent stores.
        super.callBack(text, context);
        JSONObject json = parseResult();
        // Empty text is checked before the parse result, so an empty answer reports
        // ERROR_NO_ANSWER rather than ERROR_NOT_JSON.
        if (TextUtils.isEmpty(text)) {
            callBack(ERROR_NO_ANSWER, "no answer", null);
        } else if (json == null) {
            callBack(ERROR_NOT_JSON, "answer is not a JSON object", null);
        } else {
            callBack(0, null, json);
        }
    }

    public abstract void callBack(int localErrCode, String localErrMsg, JSONObject remoteContent);
}
