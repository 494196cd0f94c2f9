/*
 * Holds one customer-service question or reply. parseList reads a JSON array of questions, each
 * with its nested replies, and conversation lays a question out as rows for the list. Missing JSON
 * strings become "" and missing numbers become 0, because fromJson uses optString and optInt.
 */
package com.qihoo.obfuscate;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of the player's customer-service list, or one message of its conversation, as the
 * my_list answer gives them. A question's replies are the messages that follow it.
 */
public final class ServiceItem {
    public String updateTime;
    /** A question's state: 2 a reply the player has not seen, 3 replied, anything else sent. */
    public int type;
    public String content;
    /** A message's sender: 1 the player, anything else the service. */
    public int status;
    public boolean hasAttachment;
    public String attachmentUrl;
    /**
     * A question's replies are kept here; reply items leave this list empty.
     */
    public List<ServiceItem> replies = new ArrayList<ServiceItem>();

    /** The items of a JSON array of questions (update_time, type, content, attachment, replies). */
    public static List<ServiceItem> parseList(JSONArray array) {
        // A null array gives an empty list, and entries that are not objects are skipped.
        List<ServiceItem> items = new ArrayList<ServiceItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject question = array.optJSONObject(i);
            if (question == null) {
                continue;
            }
            ServiceItem item = fromJson(question);
            // The question is the player's own first message.
            item.status = 1;
            JSONArray replies = question.optJSONArray("replies");
            for (int j = 0; replies != null && j < replies.length(); j++) {
                if (replies.optJSONObject(j) != null) {
                    item.replies.add(fromJson(replies.optJSONObject(j)));
                }
            }
            items.add(item);
        }
        return items;
    }

    private static ServiceItem fromJson(JSONObject json) {
        ServiceItem item = new ServiceItem();
        item.updateTime = json.optString("update_time");
        item.type = json.optInt("type");
        item.content = json.optString("content");
        item.status = json.optInt("status");
        // optString gives "" for a missing attachment, so hasAttachment is false and attachmentUrl
        // is "" rather than null.
        item.attachmentUrl = json.optString("attachment");
        item.hasAttachment = !TextUtils.isEmpty(item.attachmentUrl);
        return item;
    }

    /** The question followed by its replies: the rows of its conversation. */
    public List<ServiceItem> conversation() {
        // A new list is built on each call, so changing it does not change replies.
        List<ServiceItem> rows = new ArrayList<ServiceItem>();
        rows.add(this);
        rows.addAll(replies);
        return rows;
    }
}
