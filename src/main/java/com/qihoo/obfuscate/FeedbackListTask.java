/*
 * Fetches the current user's feedback list: performRequest builds a key-sorted parameter map,
 * turns it into a query string with the app secret through buildSignedQuery, and sends a GET with
 * the session cookies copied onto the HTTP helper.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import java.util.TreeMap;

public final class FeedbackListTask extends BaseIntentTask {
    private HttpClient httpHelper;

    public FeedbackListTask(Context context, Intent intent) {
        super(context, intent);
        this.httpHelper = HttpClient.getInstance(context);
    }

    @Override
    protected final String performRequest(String... args) {
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", DisplayUtils.getAppKey(this.context));
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        String userId = Session.userId;
        // A null or empty session id leaves user_id out entirely instead of sending an empty
        // value.
        if (userId != null && userId.length() > 0) {
            treeMap.put("user_id", userId);
        }
        String url = "https://openapi.360.cn/feedback/my_list.json?"
                + DisplayUtils.buildSignedQuery(treeMap, DisplayUtils.getAppSecret(this.context));
        this.httpHelper.cookies = Session.getCookies();
        return this.httpHelper.get(url);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The params array must be a String[] at runtime, or this cast throws ClassCastException.
        return performRequest((String[]) params);
    }
}
