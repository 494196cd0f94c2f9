/*
 * One signed POST for the card endpoints. buildParams maps positional execute arguments to the
 * subclass's keys, adds the session user and the sign. parseResponse keeps only answers with an
 * error_code, so callbacks get null or an object to check.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A signed request about a bound card of the signed-in user, posted to one of the card paths:
 * the subclass names the path and the keys of its arguments, in their order.
 */
abstract class CardRequest extends BaseRequest {

    private final String path;

    private final String[] keys;

    CardRequest(Context context, RequestCallback callback, String path, String... keys) {
        super(context, callback, true);
        this.path = path;
        this.keys = keys;
    }

    @Override
    protected final String getUrl() {
        // The fixed base URL plus the subclass's path.
        return "https://pay.game-service.example/internal/" + path;
    }

    /** The answer when it carries an error_code (0 is success), else null. */
    @Override
    protected final Object parseResponse(JSONObject result) {
        return result == null || !result.has("error_code") ? null : result;
    }

    @Override
    protected final Map buildParams(Context context, String... args) {
        // TreeMap keeps the keys sorted, so the pairs are signed and posted in key order.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // Keys beyond the given arguments get null. Example: keys {bind_id, app_key} with the
        // single argument "b1" map bind_id to b1 and app_key to null.
        for (int i = 0; i < keys.length; i++) {
            treeMap.put(keys[i], getArg(i, args));
        }
        // The signed-in user's card: without a user or a card nothing is sent.
        if (TextUtils.isEmpty(Session.userId) || TextUtils.isEmpty(treeMap.get("bind_id"))) {
            return null;
        }
        treeMap.put("user_id", Session.userId);
        // Puts sign into the map, which is what is posted.
        DisplayUtils.buildSignedQuery(treeMap, DisplayUtils.getAppSecret(context));
        return treeMap;
    }
}
