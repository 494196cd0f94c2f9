/*
 * Builds a tip label for an APayContainer: a TextView with scaled 13.3 text, a background from the
 * container's drawable loader and uneven padding, placed inside a FrameLayout that PaddingRunnable
 * later pads and shows.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class TipView {
    public FrameLayout layout;
    final APayContainer owner;
    /**
     * Package-private so PaddingRunnable can read its height when placing the layout.
     */
    TextView label;

    /**
     * The label wraps its content inside a FrameLayout, with its text centred
     * vertically.
     */
    public TipView(APayContainer container, Context context) {
        this.owner = container;
        this.layout = new FrameLayout(context);
        this.label = new TextView(context);
        this.label.setTextColor(-9015527);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DisplayUtils.scaleTextSize(context, 13.3F));
        this.label.setGravity(Gravity.CENTER_VERTICAL);
        container.drawableLoader.setBackground(this.label, -2080374730);
        // Padding is given in dp and converted to pixels: 4 on the left and right, 2 on top and 5
        // at the bottom.
        this.label.setPadding(DisplayUtils.dipToPx(context, 4.0F),
                DisplayUtils.dipToPx(context, 2.0F),
                DisplayUtils.dipToPx(context, 4.0F),
                DisplayUtils.dipToPx(context, 5.0F));
        this.layout.addView(this.label,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
