/*
 * Supplies only the URL and the parsing; sending and calling back are left to BaseRequest.
 * buildUrl signs the query for the list endpoint from its string arguments, and parseResponse
 * turns a successful answer into a MessageListResponse.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of the user's system messages. Arguments: user id, the id of the last message
 * already shown (null for the first page) and the message type ("0", system messages). GET on the
 * message host, signed like MarkReadRequest. The result is a MessageListResponse, or null when
 * there is no answer or the server reports an error.
 */
public final class MessageListTask extends BaseRequest {

    public MessageListTask(Context context, RequestCallback callback) {
        super(context, callback, false);
    }

    @Override
    protected final String buildUrl(final Context context, final String... params) {
        final String userId = getArg(0, params);
        // Without a user id no URL is built, and null is returned instead.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // A TreeMap keeps the keys sorted, so buildQuery always sees them in the order app_key,
        // last_id, type, user_id.
        final TreeMap<String, String> tree = new TreeMap<String, String>();
        tree.put("app_key", DisplayUtils.getAppKey(context));
        tree.put("user_id", userId);
        tree.put("last_id", getArg(1, params));
        tree.put("type", getArg(2, params));
        return "http://msg.gamecenter.example/msg/list.json?"
                + DisplayUtils.buildQuery(tree, DisplayUtils.getSecret(context));
    }

    @Override
    protected final Object parseResponse(final JSONObject json) {
        // A missing error_code counts as -1, so only an explicit 0 counts as success.
        if (json == null || json.optInt("error_code", -1) != 0) {
            return null;
        }
        final MessageListResponse result = new MessageListResponse();
        // unreadCount is taken from the server, not counted from the read flags, so it can differ
        // from the parsed list when entries are skipped.
        result.unreadCount = json.optInt("unread_count");
        result.hasMore = json.optBoolean("has_more");
        final JSONArray list = json.optJSONArray("messages");
        // A missing messages array gives an empty page, with the counts still set.
        for (int i = 0; list != null && i < list.length(); i++) {
            final JSONObject one = list.optJSONObject(i);
            // Entries that are not objects, or that have no id, are skipped, so every kept item
            // has a non-empty id for getLastMsgId.
            if (one == null || TextUtils.isEmpty(one.optString("id"))) {
                continue;
            }
            final MessageItem item = new MessageItem();
            item.id = one.optString("id");
            item.title = one.optString("title");
            item.content = one.optString("content");
            item.time = one.optString("time");
            // optString gives "" when detail_url is absent, which is the empty detailId of a
            // message without a detail page.
            item.detailId = one.optString("detail_url");
            item.read = one.optBoolean("read");
            result.messages.add(item);
        }
        return result;
    }
}
