package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Unbinds a card of the signed-in user; the server checks the card number and bank against the
 * card it holds. Arguments: bind id, app key, card number, card company (bank name).
 */
public final class UnbindCardTask extends BaseRequest {

    public UnbindCardTask(Context context, RequestCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final String getUrl() {
        return "https://pay.game-service.example/internal/mobile_unbind_card.json";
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
        treeMap.put("card_no", getArg(2, args));
        treeMap.put("bank_name", getArg(3, args));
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
