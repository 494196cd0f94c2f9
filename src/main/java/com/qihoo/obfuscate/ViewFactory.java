/*
 * Static builders with no shared state. Each call makes a new view and sets its id, its size in dp
 * (converted by ViewUtil.dip2px), its colours and its backgrounds through ResourceUtils, then
 * returns it; attach instead styles the group it is given. Sizes assume the views end up in a
 * RelativeLayout, because their layout parameters are RelativeLayout ones.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds the parts of the phone registration panels: the panel, its title image, texts, the
 * button and the close mark. DialogViewFactory is the same factory under another name.
 */
public final class ViewFactory {

    /** The factory keeps nothing from one view to the next, so there is nothing to clear. */
    public static void reset() {
    }

    /** The panel: 320 dp wide, the card's background, 16 dp inside. */
    public static void attach(Activity activity, ViewGroup dialog) {
        // At density 3.0 the 320 dp width is 960 px; the height follows the content.
        dialog.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtil.dip2px(activity, 320f),
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        ResourceUtils.applyBackground(dialog, -2080374753);
        int padding = ViewUtil.dip2px(activity, 16f);
        dialog.setPadding(padding, padding, padding, padding);
    }

    /** The title image, widthDp wide, centred at the top. */
    public static TextView createTextView(Activity activity, int viewId, int widthDp, int drawableId) {
        TextView title = new TextView(activity);
        title.setId(viewId);
        // widthDp is converted the same way as the fixed 24 dp height; at density 2.0 a width of
        // 100 gives 200 px by 48 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dip2px(activity, widthDp),
                ViewUtil.dip2px(activity, 24f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = ViewUtil.dip2px(activity, 16f);
        title.setLayoutParams(params);
        ResourceUtils.applyBackground(title, drawableId);
        return title;
    }

    /**
     * No layout parameters are set here; the text size uses dip, so it scales with screen density
     * but not with the user's font scale.
     */
    public static TextView createTextView(Activity activity, int viewId, StringRes text) {
        TextView view = new TextView(activity);
        view.setId(viewId);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        view.setText(ResourceUtil.getString(text));
        return view;
    }

    /** A full-width button with RelativeLayout parameters. */
    public static Button createButton(Activity activity, View.OnClickListener listener, int viewId, StringRes text) {
        Button button = new Button(activity);
        button.setId(viewId);
        // 47 dp high; at density 1.5 that is 70.5, rounded to 71 px.
        button.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewUtil.dip2px(activity, 47f)));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        button.setText(ResourceUtil.getString(text));
        // The last two ids are the same, so the pressed and focused states look alike.
        ResourceUtils.applyStateBackground(button, -2046820266, -2046820265, -2046820265);
        button.setOnClickListener(listener);
        return button;
    }

    /** The close mark in the panel's top right corner. */
    public static ImageView createCloseButton(Activity activity, View.OnClickListener listener) {
        ImageView close = new ImageView(activity);
        // A 34 dp square with 8 dp padding on each side leaves 18 dp for the image.
        int size = ViewUtil.dip2px(activity, 34f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        close.setLayoutParams(params);
        int padding = ViewUtil.dip2px(activity, 8f);
        close.setPadding(padding, padding, padding, padding);
        close.setImageDrawable(ResourceUtils.getDrawable(67108877));
        close.setOnClickListener(listener);
        return close;
    }
}
