/*
 * Posts a form to the sign-in service and parses the answer as JSON. The arguments after the path
 * are read in pairs as names and values, and the URL is the server base followed by the path. It
 * blocks, so it must be called off the UI thread.
 */
package com.qihoo.obfuscate;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A form post to a path of the sign-in service (LoginParams.SERVER), read as JSON; null when
 * there is no JSON answer. Blocking: for background tasks.
 */
final class SignInClient {

    /** names and values alternate. */
    static JSONObject post(String path, String... namesAndValues) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // A last name with no value is dropped. For example, five arguments make two pairs and the
        // fifth is ignored.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            pairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        String answer = HttpClient.getInstance(null).post(LoginParams.SERVER + path, pairs, null);
        try {
            // No answer, or one that is not valid JSON, gives null, so callers need only check for
            // null.
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            return null;
        }
    }
}
