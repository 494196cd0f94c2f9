/*
 * Lets the login view load art and style views. getInstance records the context in ResourceUtils
 * and then returns its own singleton. Image loading goes through to ResourceUtils, while the
 * screen-size check and the state backgrounds are done here.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The login view's name for the art loader ResourceUtils.
 */
public final class ResourceHelper {

    private static final ResourceHelper INSTANCE = new ResourceHelper();

    public static ResourceHelper getInstance(Context context) {
        // Sets the context that ResourceUtils uses when it makes drawables, which is why it must
        // run before getDrawable.
        ResourceUtils.getInstance(context);
        return INSTANCE;
    }

    public static Drawable getDrawable(int id) {
        return ResourceUtils.getDrawable(id);
    }

    public static void setImage(ImageView view, int id) {
        view.setImageDrawable(ResourceUtils.getDrawable(id));
    }

    /** True on a screen of the small size class. */
    public static boolean isSmallScreen() {
        // Reads the system configuration and not the app's, and masks out the size bits. Any size
        // other than small, such as normal or large, gives false.
        return (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /** The view's background: normal, pressed and focused. */
    public static void setStateDrawables(View view, Drawable normal, Drawable pressed, Drawable focused) {
        // A StateListDrawable uses the first state that matches, so pressed beats focused. The
        // empty state must come last, or it would match every state and hide the others.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        states.addState(new int[] { android.R.attr.state_focused }, focused);
        // Unlike ResourceUtils.setStateBackground, every state is added even when its drawable is
        // null.
        states.addState(new int[0], normal);
        view.setBackground(states);
    }
}
