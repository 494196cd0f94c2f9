/*
 * Builds and sends the forum post request. Its parameters are app key, time, optional user id,
 * title and content, collected in a sorted map and handed to the signing helper with the app
 * secret. The session's cookies are put on the shared HTTP client before the map is returned.
 * Whatever JSON the server sends back is passed on unchanged.
 */
package com.qihoo.obfuscate;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Posts a forum topic (args: title, content) for the signed-in user, signed like the other
 * requests and with the session's cookies. The result is the server's answer, or null.
 */
public final class PostTopicRequest extends BaseRequest {

    public PostTopicRequest(Context context, RequestCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected String getUrl() {
        return "https://bbs.game-service.example/forum/post.json";
    }

    @Override
    protected Map buildParams(Context context, String... args) {
        // A TreeMap keeps the keys sorted by name, so the parameters come out in the same order
        // each time they are walked.
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", DisplayUtils.getAppKey(context));
        // The current time in milliseconds, so two posts never carry the same parameter set.
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        // The user id is left out when there is no login or it is empty, rather than being sent as
        // an empty value.
        if (Session.userId != null && Session.userId.length() > 0) {
            treeMap.put("user_id", Session.userId);
        }
        treeMap.put("title", getArg(0, args));
        treeMap.put("content", getArg(1, args));
        // Called after every parameter is in the map, so the signing sees all of them.
        DisplayUtils.buildSignedQuery(treeMap, DisplayUtils.getAppSecret(context));
        // Reads the Session array as it is now, so a login or logout after this call is not seen
        // until the next request builds its parameters.
        HttpClient.getInstance(context).cookies = Session.getCookies();
        return treeMap;
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        return json;
    }
}
