package com.qihoo.obfuscate;

import android.app.Activity;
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
}
