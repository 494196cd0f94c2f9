/*
 * Background request for the current notice. The constructor collects the app key, secret, device
 * id and an HTTP client. request then builds a parameter map from the intent extras, passes it
 * with the secret to DisplayUtils.buildQuery, and returns the text of a GET on the resulting URL.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;

import java.util.TreeMap;

public final class NoticeRequest extends BaseIntentTask {
    private String appKey;
    private String appSecret;
    private HttpClient client;
    private String deviceId;

    public NoticeRequest(Context context, Intent intent) {
        super(context, intent);
        this.appKey = DisplayUtils.getAppKey(context);
        this.appSecret = DisplayUtils.getAppSecret(context);
        this.deviceId = DisplayUtils.getDeviceId(context);
        this.client = HttpClient.getInstance(context);
    }

    @Override
    public final String request(String... args) {
        // A TreeMap keeps its keys sorted, so buildQuery sees the parameters in a fixed order
        // whatever the insertion order.
        TreeMap treeMap = new TreeMap();
        treeMap.put("app_key", this.appKey);
        treeMap.put("ex_notice_id", this.intent.getStringExtra("ex_notice_id"));
        treeMap.put("type_id", this.intent.getStringExtra("type_id"));
        treeMap.put("user_id", this.intent.getStringExtra("user_id"));
        treeMap.put("mid", MidEncoder.encode(this.deviceId));
        treeMap.put("t", String.valueOf(System.currentTimeMillis()));
        String url = "https://api.notice-service.example/mobile/get_app_notice.json?" +
                DisplayUtils.buildQuery(treeMap, this.appSecret);
        return this.client.get(url);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        return request((String[]) objects);
    }
}
