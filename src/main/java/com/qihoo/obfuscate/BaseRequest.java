/*
 * Drives a one-shot request. doInBackground uses the post flag to choose POST or GET and asks the
 * subclass for the form and URL, or the URL alone. It sends them through the shared HttpClient,
 * reads the text as a JSON object and lets parseResponse shape the result. onPostExecute then
 * gives statusCode and that result to the callback.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request in the background whose JSON answer the subclass parses; the callback gets the
 * result on the UI thread. With post set, buildParams is posted form-encoded to getUrl();
 * otherwise buildUrl is fetched with GET. A null URL or map sends nothing, and the result is null.
 */
public abstract class BaseRequest extends AsyncTask<String, Void, Object> {

    protected final Context context;

    private final RequestCallback callback;

    private final boolean post;

    /** The symmetric key of the current request, for subclasses that encrypt their parameters. */
    protected String sessionKey;

    /**
     * Starts at -1 and becomes 0 only when the client returned text, so the callback can tell no
     * answer (-1) from some answer (0).
     */
    private int statusCode = -1;

    public BaseRequest(Context context, RequestCallback callback, boolean post) {
        this.context = context;
        this.callback = callback;
        this.post = post;
    }

    /** The element at index, or null when the array is null or too short. */
    protected static String getArg(int index, String[] args) {
        // Example: getArg(2, {"a","b"}) is null and getArg(0, {"a"}) is "a". A negative index also
        // gives null, so optional trailing arguments need no checks.
        return args == null || index < 0 || index >= args.length ? null : args[index];
    }

    protected String getUrl() {
        return null;
    }

    protected String buildUrl(Context context, String... args) {
        // The default GET URL ignores args and is just getUrl().
        return getUrl();
    }

    protected Map buildParams(Context context, String... args) {
        return null;
    }

    protected String getPostBody() {
        return null;
    }

    protected String getBody(Context context, String... args) {
        return getPostBody();
    }

    protected Map<String, String> getHeaders(Context context, String... args) {
        return null;
    }

    /** The result for the callback; json is null when the server gave no JSON. */
    protected abstract Object parseResponse(JSONObject json);

    @Override
    protected Object doInBackground(String... args) {
        HttpClient client = HttpClient.getInstance(context);
        String answer;
        if (post) {
            Map params = buildParams(context, args);
            String url = getUrl();
            // A null map, as CardRequest returns without a user or bind id, cancels sending.
            // parseResponse is then skipped, and the callback gets null with statusCode -1.
            if (params == null || url == null) {
                return null;
            }
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            // The map is raw, so keys and values go through String.valueOf; a null value stays
            // null rather than becoming "null".
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? null : String.valueOf(entry.getValue())));
            }
            answer = client.post(url, pairs, null);
        } else {
            String url = buildUrl(context, args);
            if (url == null) {
                return null;
            }
            answer = client.get(url);
        }
        JSONObject json = null;
        if (answer != null) {
            // Set before parsing, so text that is not JSON still counts as an answer (0) while
            // parseResponse gets null.
            statusCode = 0;
            try {
                json = new JSONObject(answer);
            } catch (JSONException e) {
                json = null;
            }
        }
        // parseResponse also runs with null when no text came back, so every subclass must accept
        // null.
        return parseResponse(json);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            // The message argument is always null from here; callers judge failure from statusCode
            // and the result.
            callback.onResult(statusCode, null, result);
        }
    }
}
