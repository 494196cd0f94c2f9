/*
 * Builds two JSON descriptions for request parameters: one of the device and its network, and one
 * of signals a risk check uses. Each method adds fields to a JSONObject one by one and returns its
 * text. Any failure becomes an empty string, so callers never catch anything. getQuickInfo also
 * asks DisplayUtils for the device id and the private getNetworkType for the connection kind.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts that the pay and config requests send along: quick_info describes the device,
 * risk_control the facts a risk check weighs. Each is a JSON text, or "" when it cannot be read
 * (the requests then leave the parameter out).
 */
public final class DeviceUtil {

    /** Model, brand, system version, device id, screen size and network type. */
    public static String getQuickInfo(Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("model", Build.MODEL);
            info.put("brand", Build.BRAND);
            info.put("os", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            // DisplayUtils.getDeviceId never returns null, so this key is always present.
            info.put("device_id", DisplayUtils.getDeviceId(context));
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width comes before height, in pixels; a display 1080 wide and 1920 high gives
            // "1080x1920".
            info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
            info.put("net", getNetworkType(context));
            return info.toString();
        } catch (JSONException | RuntimeException e) {
            return "";
        }
    }

    /** Android id, package and version of the game, and whether it is debuggable, on an emulator or rooted. */
    public static String getRiskControl(Context context) {
        try {
            JSONObject risk = new JSONObject();
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            risk.put("android_id", androidId == null ? "" : androidId);
            risk.put("package", context.getPackageName());
            // getPackageInfo throws the checked NameNotFoundException, which is why the catch
            // below takes every Exception and not only JSON and runtime errors.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            risk.put("version", packageInfo.versionName == null ? "" : packageInfo.versionName);
            risk.put("debuggable", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // true as soon as any one of the three build markers matches; false only means none of
            // them did.
            risk.put("emulator", Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                    || Build.HARDWARE.contains("ranchu"));
            // Only these two fixed paths are checked, for a file named su.
            risk.put("rooted", new File("/system/bin/su").exists() || new File("/system/xbin/su").exists());
            return risk.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** wifi, mobile, other or none. */
    private static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network and a network that is not connected all count as "none".
        if (network == null || !network.isConnected()) {
            return "none";
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other connected type, such as ethernet, gives "other".
        return network.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }
}
