package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Asks the server to set a bound card's SMS-check amount; it answers the amount in force
 * (verify_amount, fen), also when it refuses the new one. Arguments: app key, bind id, amount in
 * fen.
 */
public final class LimitQueryTask extends BaseRequest {

    public LimitQueryTask(Context context, RequestCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final String getUrl() {
        return "https://pay.game-service.example/internal/mobile_bind_limit.json";
    }

    /** The answer when it carries an error_code (0 is success), else null. */
    @Override
    protected final Object parseResponse(JSONObject result) {
        return result == null || !result.has("error_code") ? null : result;
    }

    @Override
    protected final Map buildParams(Context context, String... args) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("app_key", getArg(0, args));
        treeMap.put("bind_id", getArg(1, args));
        treeMap.put("amount", getArg(2, args));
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
