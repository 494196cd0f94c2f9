package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Loads a bound card's bind data for the signed-in user: its limits and the amount above which a
 * payment asks for an SMS check code (verify_amount, fen). Arguments: bind card key (the bind
 * id), app key.
 */
public final class BindCardTask extends BaseRequest {

    public BindCardTask(Context context, RequestCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final String getUrl() {
        return "https://pay.game-service.example/internal/mobile_bind_card.json";
    }

    /** The answer when it carries an error_code (0 is success), else null. */
    @Override
    protected final Object parseResponse(JSONObject result) {
        return result == null || !result.has("error_code") ? null : result;
    }

    @Override
    protected final Map buildParams(Context context, String... args) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("bind_id", getArg(0, args));
        treeMap.put("app_key", getArg(1, args));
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
