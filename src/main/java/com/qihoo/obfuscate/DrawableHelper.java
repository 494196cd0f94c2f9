/*
 * Passes drawable lookups through to ResourceUtils and adds setCompoundDrawable, which sizes the
 * images beside a text to match its letters. getInstance hands the context to
 * ResourceUtils.getInstance on every call and returns one shared instance with no state.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The phone registration panels' name for the art loader ResourceUtils.
 */
public final class DrawableHelper {

    private static final DrawableHelper INSTANCE = new DrawableHelper();

    public static DrawableHelper getInstance(Context context) {
        ResourceUtils.getInstance(context);
        return INSTANCE;
    }

    public static Drawable getDrawable(int id) {
        return ResourceUtils.getDrawable(id);
    }

    /** The image beside the text, left and right; 0 is none. */
    public static void setCompoundDrawable(TextView view, int leftId, int rightId) {
        Drawable left = leftId == 0 ? null : ResourceUtils.getDrawable(leftId);
        Drawable right = rightId == 0 ? null : ResourceUtils.getDrawable(rightId);
        // The images are square and 1.2 times the text size in pixels; a 20 px text gets 24 px
        // images.
        int size = (int) (view.getTextSize() * 1.2f);
        if (left != null) {
            // setCompoundDrawables draws with the bounds as they are, so the bounds must be set
            // before it is called.
            left.setBounds(0, 0, size, size);
        }
        if (right != null) {
            right.setBounds(0, 0, size, size);
        }
        // The top and bottom images are cleared.
        view.setCompoundDrawables(left, null, right, null);
    }

    /** An image view shows the image; any other view takes it as its background. */
    public static void applyDrawable(View view, int id) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(ResourceUtils.getDrawable(id));
        } else {
            // Every view that is not an ImageView, a TextView included, gets the picture as its
            // background.
            ResourceUtils.applyBackground(view, id);
        }
    }

    public static void setStateDrawable(View view, int normal, int pressed, int focused) {
        ResourceUtils.applyStateBackground(view, normal, pressed, focused);
    }
}
