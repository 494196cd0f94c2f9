package com.qihoo.obfuscate;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * View helpers of the plug-in screens.
 */
public final class ViewUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void setScreenOrientation(boolean landscape, Activity activity) {
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setup(Activity activity) {
        WindowHelper.setup(activity);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Asks for the keyboard for the field. */
    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard of the activity's window. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** The local phone account: the number this device logged in with. */
    public static void savePhoneAccount(Context context, String name) {
        PrefsStore.putString(context, "phone_account", name);
    }

    public static boolean isPhoneAccount(Context context, String name) {
        return name != null && name.equals(PrefsStore.getString(context, "phone_account"));
    }

    /** Drops the saved qt of the local phone account. */
    public static void clearDeviceToken() {
        PrefsStore.remove("qt_login_qt");
    }

    /** One-key registration needs a ready SIM card, which sends the registration message. */
    public static boolean isOneKeyRegisterSupported(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The one-key card can be offered: one-key registration is supported and the network is up. */
    public static boolean canRegister(Context context) {
        return isOneKeyRegisterSupported(context) && NetworkUtils.isNetworkConnected(context);
    }
}
