/*
 * Gives the message list a way to set up and use ResourceUtils, passing every call straight on.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The message list's name for the art loader ResourceUtils.
 */
public final class SelectorUtils {

    public static void init(Context context) {
        // Sets the context that ResourceUtils uses for the drawables it makes.
        ResourceUtils.init(context);
    }

    public static void setStateBackground(View view, Drawable normal, Drawable pressed, Drawable focused) {
        ResourceUtils.setStateBackground(view, normal, pressed, focused);
    }
}
