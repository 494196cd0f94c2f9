package com.qihoo.obfuscate;

import android.content.Context;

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
}
