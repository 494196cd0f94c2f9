/*
 * Loads images from class-path art files and builds view backgrounds from them. An id is formatted
 * as eight lowercase hex digits to find its file. The file is decoded with BitmapFactory and
 * wrapped with the context set by getInstance or init. The state helpers build StateListDrawables
 * whose states are checked in order: pressed, then focused, then the default.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The one art loader. An image id names the file art/&lt;id in hex&gt;.png shipped with the code;
 * an id with no file gives null. The other art helpers (ThemeHelper, ResourceHelper,
 * DrawableHelper, SelectorUtils) hand on to it. Every member is static; getInstance keeps the
 * Context that the drawables are made for.
 */
public final class ResourceUtils {

    private static final ResourceUtils INSTANCE = new ResourceUtils();

    /**
     * Set by getInstance and shared by every caller. The last context given wins.
     */
    private static Context context;

    public static ResourceUtils getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return INSTANCE;
    }

    public static Drawable getDrawable(int id) {
        // For example, id 0x7f020001 reads "/art/7f020001.png". A negative id is written as its
        // 32-bit two's complement, so -1 gives "ffffffff".
        InputStream in = ResourceUtils.class.getResourceAsStream(String.format("/art/%08x.png", id));
        if (in == null) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Before any getInstance call, the BitmapDrawable is made with null resources, so it
            // gets no screen density.
            return bitmap == null ? null
                    : new BitmapDrawable(context == null ? null : context.getResources(), bitmap);
        } finally {
            try {
                // The stream is closed whether the decode worked or not, since the finally block
                // runs either way.
                in.close();
            } catch (IOException e) {
                // Nothing was written, so nothing is lost.
            }
        }
    }

    public static void applyBackground(View view, int id) {
        view.setBackground(getDrawable(id));
    }

    /** Normal, pressed and focused images; an id of 0 leaves that state out. */
    public static void applyStateBackground(View view, int normal, int pressed, int focused) {
        // The order matters because the first matching state wins, and the empty state is the
        // fallback for all the others.
        StateListDrawable states = new StateListDrawable();
        if (pressed != 0) {
            states.addState(new int[] { android.R.attr.state_pressed }, getDrawable(pressed));
        }
        if (focused != 0) {
            states.addState(new int[] { android.R.attr.state_focused }, getDrawable(focused));
        }
        // The normal image is always added, even when its id is 0.
        states.addState(new int[0], getDrawable(normal));
        view.setBackground(states);
    }

    public static void applyPressedBackground(View view, int normal, int pressed, int focused) {
        applyStateBackground(view, normal, pressed, focused);
    }

    /** The image shows normal, and pressed or focused while its view is in that state. */
    public static void setImageStates(ImageView view, int normal, int pressed, int focused) {
        StateListDrawable states = new StateListDrawable();
        // Unlike applyStateBackground, every state is added even when its id is 0.
        states.addState(new int[] { android.R.attr.state_pressed }, getDrawable(pressed));
        states.addState(new int[] { android.R.attr.state_focused }, getDrawable(focused));
        states.addState(new int[0], getDrawable(normal));
        view.setImageDrawable(states);
    }

    public static void init(Context ctx) {
        getInstance(ctx);
    }

    public static void setBackground(View view, int id) {
        // Does the same as applyBackground.
        applyBackground(view, id);
    }

    /** Normal, pressed and focused drawables; a null one leaves that state out. */
    public static void setStateBackground(View view, Drawable normal, Drawable pressed, Drawable focused) {
        StateListDrawable states = new StateListDrawable();
        if (pressed != null) {
            states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        }
        if (focused != null) {
            states.addState(new int[] { android.R.attr.state_focused }, focused);
        }
        // The default state is always added, even when normal is null.
        states.addState(new int[0], normal);
        view.setBackground(states);
    }
}
