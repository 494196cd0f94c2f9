/*
 * Holds the game's three login values and sends the account login. login builds the form on the
 * calling thread and posts it from an AsyncTask. The background step fills Session from a
 * successful answer, and the parsed answer then goes to the callback on the UI thread. fillSession
 * turns the answer's user object into the Session fields.
 */
package com.qihoo.obfuscate;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's values for the sign-in service (app key, app id, the qt the host holds) and the login
 * request itself: posted to SERVER + "login"; on success the answer's user part fills Session.
 */
public final class LoginParams {

    /** The sign-in service's base; its paths are login, names, remove_name, captcha, findpwd... */
    public static final String SERVER = "https://login-server.example/sdk/";

    /** The marker of a name whose qt is the one these parameters carry. */
    static final String QT_MARKER = "qtsv";

    public String appKey;

    public String appId;

    public String qt;

    public LoginParams(String appKey, String appId, String qt) {
        this.appKey = appKey;
        this.appId = appId;
        this.qt = qt;
    }

    /**
     * Sends the request in the background; cb gets it with the answer (null when there is none) on
     * the UI thread. userAction is true for a login the user started, false for the automatic one.
     */
    public void login(final LoginCallback cb, final LoginRequest req, boolean force, boolean userAction) {
        // The form is built on the calling thread, before the task starts, so later setter calls
        // on req do not change what is sent.
        final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // With a null req nothing is sent: the task returns null, and cb gets a null request and a
        // null answer.
        if (req != null) {
            pairs.add(new BasicNameValuePair("app_key", appKey));
            pairs.add(new BasicNameValuePair("login_type", LoginRequest.getLoginType()));
            pairs.add(new BasicNameValuePair("name", req.getUserName()));
            pairs.add(new BasicNameValuePair("password", req.getPassword()));
            pairs.add(new BasicNameValuePair("captcha_id", req.getCaptchaId()));
            pairs.add(new BasicNameValuePair("captcha_code", req.getCaptchaCode()));
            pairs.add(new BasicNameValuePair("token", req.getToken()));
            pairs.add(new BasicNameValuePair("local_phone", req.isLocalPhoneAccount() ? "1" : "0"));
            // A request qt equal to QT_MARKER is replaced by this object's qt; any other value,
            // null included, is sent unchanged.
            pairs.add(new BasicNameValuePair("qt", QT_MARKER.equals(req.getQt()) ? qt : req.getQt()));
        }
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                if (req == null) {
                    return null;
                }
                String answer = HttpClient.getInstance(null).post(SERVER + "login", pairs, null);
                try {
                    // A null answer, or one that is not JSON, reaches cb as null.
                    JSONObject json = answer == null ? null : new JSONObject(answer);
                    // Only errno 0 fills Session, and a missing errno counts as -1. Session is
                    // written on the background thread, before cb runs.
                    if (json != null && json.optInt("errno", -1) == 0) {
                        fillSession(json.optJSONObject("user"));
                    }
                    return json;
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                // Runs on the UI thread for every outcome, a null answer included.
                cb.onLoginResult(req, json);
            }
        }.execute();
    }

    /** user: id, qt, and the cookie values q and t. */
    static void fillSession(JSONObject user) {
        // A missing user part leaves Session untouched.
        if (user == null) {
            return;
        }
        // A missing id or qt sets the matching Session field to null.
        Session.userId = user.optString("id", null);
        Session.qt = user.optString("qt", null);
        String q = user.optString("q", "");
        String t = user.optString("t", "");
        // Both slots always exist, and each is empty text when its value is missing: q "abc" with
        // no t gives {"Q=abc", ""}.
        Session.cookies = new String[] { TextUtils.isEmpty(q) ? "" : "Q=" + q, TextUtils.isEmpty(t) ? "" : "T=" + t };
    }
}
