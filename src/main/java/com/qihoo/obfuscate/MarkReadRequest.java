/*
 * Request that reports message ids as read for a user. buildUrl takes the user id and the message
 * ids as its first two arguments and returns null when either is empty; parseResponse turns the
 * JSON reply into a MarkReadResult, or null when there is no JSON. Body and headers are returned
 * as null.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class MarkReadRequest extends BaseRequest
{
    public MarkReadRequest(Context context, RequestCallback callback)
    {
        super(context, callback, false);
    }

    @Override
    protected final Object parseResponse(final JSONObject json)
    {
        final MarkReadResult result;
        if (json != null)
        {
            result = new MarkReadResult(this);
            // A reply without error_code keeps -1, the value MarkReadResult also starts with; a
            // missing error key gives an empty string from optString.
            result.errorCode = json.optInt("error_code", -1);
            result.errorMessage = json.optString("error");
        }
        else
        {
            result = null;
        }
        return result;
    }

    @Override
    protected final String getPostBody()
    {
        return null;
    }

    @Override
    protected final String buildUrl(final Context context, final String... params)
    {
        final String userId = getArg(0, params);
        final String msgIds = getArg(1, params);
        String result = null;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(msgIds))
        {
            // TreeMap keeps its keys sorted, so buildQuery receives app_key, msg_ids, user_id in
            // that order, whatever order they are put in.
            final TreeMap<String, String> tree = new TreeMap<String, String>();
            tree.put("app_key", DisplayUtils.getAppKey(context));
            tree.put("user_id", userId);
            tree.put("msg_ids", msgIds);
            result = "http://msg.gamecenter.example/msg/mark.json?"
                    + DisplayUtils.buildQuery(tree, DisplayUtils.getSecret(context));
        }
        return result;
    }

    @Override
    protected final Map<String, String> getHeaders(final Context context,
            final String... params)
    {
        return null;
    }
}
