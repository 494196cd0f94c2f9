/*
 * Static helpers for the plug-in's screens and requests. They cover size conversion, values the
 * host game declares as manifest meta-data, a device id with a fallback, and signed query strings.
 * Several methods are pairs under two names with the same result, such as dipToPx and dpToPx, or
 * getImei and getDeviceId. buildSignedQuery has the contract to keep: it sorts, signs with
 * MidEncoder and writes sign into the caller's map. randomKey makes the session keys that
 * HashUtil.encrypt takes.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sizes, request parameters and device facts for the outsdk screens.
 */
public final class DisplayUtils {

    public static int dipToPx(Context context, float dp) {
        // Both names go through ViewUtil.dip2px, so they always agree.
        return ViewUtil.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ViewUtil.dip2px(context, dp);
    }

    /**
     * A text size for setTextSize in dp units: the size is kept as it is, and the unit scales it.
     */
    public static float adjustTextSize(Context context, float size) {
        // Returns its argument untouched, so spToPx and scaleTextSize do too; 14 stays 14.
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
            // GET_META_DATA is required; without it the metaData bundle is not filled in.
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            // Any value type becomes text, so an integer meta-data value 12345 comes back as
            // "12345"; a missing key gives null.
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
            // A null manager leaves id null; any runtime exception from the call is caught below,
            // and id stays null.
            id = telephony == null ? null : telephony.getDeviceId();
        } catch (RuntimeException e) {
            // Without the phone-state permission the Android id stands in.
        }
        // Empty as well as null ids fall back, so an empty telephony answer is replaced too.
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
            // Copying into a TreeMap walks the keys in natural order, so keys must be non-null and
            // comparable with each other; {b=2, a=x y, c=null} is walked as a, b, c.
            for (Object o : new TreeMap(params).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // An old sign in the map is skipped, so signing the same map again gives the same
                // result instead of signing the previous signature.
                if (entry.getValue() == null || "sign".equals(entry.getKey())) {
                    continue;
                }
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                // plain holds raw text for the signature while query holds the encoded form; in
                // the example plain becomes "a=x y&b=2" and query "a=x+y&b=2".
                plain.append(plain.length() > 0 ? "&" : "").append(key).append('=').append(value);
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        // A null secret signs as if empty; with secret "s" the example signs "a=x y&b=2s". With no
        // parameters left, the signature covers the secret alone.
        String sign = MidEncoder.encode(plain + (secret == null ? "" : secret));
        // This writes into the caller's map, which must therefore accept puts.
        params.put("sign", sign);
        // The example ends as "a=x+y&b=2&sign=" plus the signature; with no parameters it is just
        // "sign=" plus the signature.
        return query.append(query.length() > 0 ? "&" : "").append("sign=").append(sign).toString();
    }

    public static String buildQuery(Map params, String secret) {
        return buildSignedQuery(params, secret);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** The whole number the text holds, or 0 when it holds none (or one too large for a long). */
    public static long parseLong(String text) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; "4.2" gives 0, and so does null,
            // because its NullPointerException is caught too.
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The first element of the array that is an instance of type, or null. */
    public static Object findArgument(Object[] args, Class type) {
        // A null array is treated as empty; null elements never match, because isInstance(null) is
        // false.
        for (Object arg : args == null ? new Object[0] : args) {
            if (type.isInstance(arg)) {
                return arg;
            }
        }
        return null;
    }

    /** The element at index, or null when the array is null or too short. */
    public static String getStringArgument(int index, String[] args) {
        // A negative index also gives null instead of throwing.
        return args == null || index < 0 || index >= args.length ? null : args[index];
    }

    /** Hides the soft keyboard of the activity's focused view, if any. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static float scaleTextSize(Context context, float size) {
        return adjustTextSize(context, size);
    }

    /** A fresh random key of 16 letters and digits, for one request's symmetric encryption. */
    public static String randomKey() {
        // 62 characters, so each of the 16 draws is uniform among them; the result is 16 ASCII
        // characters, which is 16 UTF-8 bytes, the AES-128 key length that HashUtil.encrypt
        // accepts.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return key.toString();
    }

    /**
     * Static fields are set when the class loads, before any method can run, so randomKey may use
     * this field even though it is declared below it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getSecret(Context context) {
        return getAppSecret(context);
    }
}
