/*
 * Static helpers for the plug-in screens with no state of their own: the dp conversion the view
 * builders share, keyboard and orientation control, checks for network, SIM and phone numbers, the
 * saved phone account kept in PrefsStore, and clickable text spans. dp, dpToPx and hideKeyboard
 * are aliases that forward to dip2px and hideSoftInput.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * View helpers of the plug-in screens.
 */
public final class ViewUtil {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 1.5 is 24 px, and 47 dp is 70.5 px,
        // rounded to 71.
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
        // Focus is requested first because the input method serves the focused view; with a null
        // manager no request is made.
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
            // With nothing focused, the decor view's token is used, so a token is still passed.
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
        // A null name gives false without reading the preferences.
        return name != null && name.equals(PrefsStore.getString(context, "phone_account"));
    }

    /** Drops the saved qt of the local phone account. */
    public static void clearDeviceToken() {
        PrefsStore.remove("qt_login_qt");
    }

    /** One-key registration needs a ready SIM card, which sends the registration message. */
    public static boolean isOneKeyRegisterSupported(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service gives false; any SIM state other than ready, such as absent or
        // locked, also gives false.
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The one-key card can be offered: one-key registration is supported and the network is up. */
    public static boolean canRegister(Context context) {
        return isOneKeyRegisterSupported(context) && NetworkUtils.isNetworkConnected(context);
    }

    /** An 11-digit mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobileNumber(String number) {
        // matches checks the whole string: 13812345678 passes, 12812345678 fails on its second
        // digit, and a twelfth digit fails too.
        return number != null && number.matches("1[3-9][0-9]{9}");
    }

    /**
     * Shows the text with [clickStart, clickEnd) as a link to the listener and [colorStart,
     * colorEnd) in the link colour; ranges are cut to the text.
     */
    public static void setClickableText(final TextView view, SpannableString text,
            final View.OnClickListener listener, int clickStart, int clickEnd, int colorStart, int colorEnd) {
        int length = text.length();
        // Ends are clamped to the length only from above: with length 10, clickStart 4 and
        // clickEnd 15 give the span 4 to 10; a start past its end, or a negative value, is not
        // corrected and makes setSpan throw.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The listener receives the TextView, not the widget argument.
                listener.onClick(view);
            }
        }, Math.min(clickStart, length), Math.min(clickEnd, length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fixed opaque colour for the second range, which may differ from the link range.
        text.setSpan(new ForegroundColorSpan(0xFFFF7F16), Math.min(colorStart, length), Math.min(colorEnd, length),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
