/*
 * Builds a full-screen, dimmed overlay holding a centred dark box with a spinner and a tip line.
 * It starts hidden. show sets the tip, makes the overlay visible and raises it above its siblings.
 * hide only changes visibility, so the last tip stays until the next show, and the other method
 * names simply call these two.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.ViewUtil;

/**
 * The login screens' one progress overlay: it covers the screen (taps do not reach the views
 * below) and shows a spinner with a text. show, showProgress and hide, hideProgress, dismiss are
 * the names the views use.
 */
public class ManualLoginProgress extends RelativeLayout {

    private final TextView tipText;

    public ManualLoginProgress(Activity activity) {
        super(activity);
        // MATCH_PARENT in both directions, so the dim layer covers the whole parent.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(0x66000000);
        setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(0xEE333333);
        int padding = ViewUtil.dip2px(activity, 16f);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(activity));
        tipText = new TextView(activity);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        tipText.setPadding(padding, 0, 0, 0);
        box.addView(tipText);
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps the box centred in the overlay at any screen size.
        boxParams.addRule(CENTER_IN_PARENT);
        addView(box, boxParams);
        // Hidden from the start, so isShowing is false until show is called.
        setVisibility(GONE);
    }

    public void show(String tip) {
        tipText.setText(tip);
        setVisibility(VISIBLE);
        // Raised so that views added to the parent after the overlay are covered too.
        bringToFront();
    }

    public void showProgress(String tip) {
        show(tip);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideProgress() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    public boolean isShowing() {
        // Reads only this view's own visibility, not whether its parent is shown.
        return getVisibility() == VISIBLE;
    }
}
