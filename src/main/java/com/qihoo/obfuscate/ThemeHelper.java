/*
 * Static pass-through from the plug-in screens to ResourceUtils and DrawableHelper; getInstance
 * hands out one shared instance after first calling ResourceUtils.getInstance with the context.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The plug-in screens' name for the art loader ResourceUtils.
 */
public final class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();

    public static ThemeHelper getInstance(Context context) {
        // Called for its effect with the context; its return value is dropped.
        ResourceUtils.getInstance(context);
        return INSTANCE;
    }

    /**
     * setBackground and applyBackground do the same thing.
     */
    public static void setBackground(View view, int id) {
        ResourceUtils.applyBackground(view, id);
    }

    public static void setStateBackground(View view, int normal, int pressed, int focused) {
        ResourceUtils.applyStateBackground(view, normal, pressed, focused);
    }

    public static void applyBackground(View view, int id) {
        ResourceUtils.applyBackground(view, id);
    }

    public static void applyStyle(TextView view, int leftId, int rightId) {
        DrawableHelper.setCompoundDrawable(view, leftId, rightId);
    }
}
