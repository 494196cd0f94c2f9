/*
 * Queries the status of one payment order: buildParams turns a user id and an order id into a
 * sorted parameter map, and parseResponse turns the JSON reply into a PayStatusResult. The request
 * body is always null and the URL is fixed.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class PayStatusRequest extends BaseRequest {
    public PayStatusRequest(Context context, RequestCallback callback) {
        super(context, callback, true);
    }

    @Override
    protected final String getBody(Context ctx, String... args) {
        return null;
    }

    @Override
    protected final String getUrl() {
        return "https://openapi.360.cn/internal/mobile_pay_status.json";
    }

    @Override
    protected final Object parseResponse(JSONObject result) {
        if (result == null) {
            return null;
        }
        // error_code decides validity: a reply without it yields null, just like a null reply,
        // while a missing status_code simply falls back to -1.
        int errorCode = result.optInt("error_code", -1);
        int statusCode = result.optInt("status_code", -1);
        String statusText = result.optString("status_text");
        if (errorCode == -1) {
            return null;
        }
        int bindFlag = result.optInt("is_bind", 0);
        int amount = result.optInt("amount", 0);
        PayStatusResult payStatusResult = new PayStatusResult();
        payStatusResult.errorCode = errorCode;
        payStatusResult.statusCode = statusCode;
        payStatusResult.statusText = statusText;
        // Only an is_bind of exactly 1 counts as bound; a missing field gives 0 and so false.
        payStatusResult.isBind = bindFlag == 1;
        payStatusResult.amount = amount;
        return payStatusResult;
    }

    @Override
    protected final Map buildParams(Context context, String... args) {
        String userId = getArg(0, args);
        String orderId = getArg(1, args);
        // Both ids are required; if either is null or empty, no parameters are built and null is
        // returned.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(orderId)) {
            return null;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("user_id", userId);
        treeMap.put("order_id", orderId);
        treeMap.put("app_key", DisplayUtils.getAppKey(context));
        String str = DeviceUtil.getQuickInfo(context);
        String quickInfoMessage = "quickInfo=" + str;
        DebugLog.log();
        if (!TextUtils.isEmpty(str)) {
            treeMap.put("quick_info", str);
        }
        try {
            // Blocks the calling thread for three seconds before the map is returned; an
            // interruption is only printed, and building continues.
            Thread.sleep(3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://openapi.360.cn/internal/mobile_pay_status.json?"
                + DisplayUtils.buildSignedQuery(treeMap, DisplayUtils.getAppSecret(context));
        DebugLog.log();
        return treeMap;
    }
}
