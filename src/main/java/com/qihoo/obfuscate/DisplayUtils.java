package com.qihoo.obfuscate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sizes, request parameters and device facts for the outsdk screens.
 */
public final class DisplayUtils {

    public static int dipToPx(Context context, float dp) {
        return ViewUtil.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ViewUtil.dip2px(context, dp);
    }

    /**
     * A text size for setTextSize in dp units: the size is kept as it is, and the unit scales it.
     */
    public static float adjustTextSize(Context context, float size) {
        return size;
    }

    public static float spToPx(Context context, float size) {
        return adjustTextSize(context, size);
    }

    /**
     * A value that belongs to the game, from the meta-data of the host application
     * (ApplicationInfo.metaData), or null when the host gives none.
     */
    public static String getGameValue(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The game's app key: meta-data app_key. */
    public static String getAppKey(Context context) {
        return getGameValue(context, "app_key");
    }

    /** The game's signing secret: meta-data app_secret. */
    public static String getAppSecret(Context context) {
        return getGameValue(context, "app_secret");
    }

    /** The game's channel: meta-data channel. */
    public static String getSource(Context context) {
        return getGameValue(context, "channel");
    }

    /**
     * The telephony device id where the plug-in may read it, else the Android id, else "".
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            id = telephony == null ? null : telephony.getDeviceId();
        } catch (RuntimeException e) {
            // Without the phone-state permission the Android id stands in.
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    /**
     * The parameters sorted by key as k=v&amp;...&amp;sign=..., values URL-encoded; null values
     * are left out. sign is the MD5 (MidEncoder) of the same unencoded k=v&amp;... text followed
     * by the secret. sign is also put into the map, for callers that send the map itself.
     */
    public static String buildSignedQuery(Map params, String secret) {
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        try {
            for (Object o : new TreeMap(params).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getValue() == null || "sign".equals(entry.getKey())) {
                    continue;
                }
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                plain.append(plain.length() > 0 ? "&" : "").append(key).append('=').append(value);
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String sign = MidEncoder.encode(plain + (secret == null ? "" : secret));
        params.put("sign", sign);
        return query.append(query.length() > 0 ? "&" : "").append("sign=").append(sign).toString();
    }

    public static String buildQuery(Map params, String secret) {
        return buildSignedQuery(params, secret);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static float scaleTextSize(Context context, float size) {
        return adjustTextSize(context, size);
    }

    public static String getSecret(Context context) {
        return getAppSecret(context);
    }
}
