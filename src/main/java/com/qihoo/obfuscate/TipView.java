package com.qihoo.obfuscate;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotor.outsdk.pay.view.APayContainer;

public final class TipView {
    public FrameLayout layout;
    final APayContainer owner;
    TextView label;

    /**
     * The label wraps its content inside a FrameLayout, and gravity 16 centres the text
     * vertically.
     */
    private TipView(APayContainer paramAPayContainer, Context paramContext) {
        this.owner = paramAPayContainer;
        this.layout = new FrameLayout(paramContext);
        this.label = new TextView(paramContext);
        this.label.setTextColor(-9015527);
        this.label.setTextSize(1, DisplayUtils.scaleTextSize(paramContext, 13.3F));
        this.label.setGravity(16);
        paramAPayContainer.drawableLoader.setBackground(this.label, -2080374730);
        this.label.setPadding(DisplayUtils.dipToPx(paramContext, 4.0F),
                DisplayUtils.dipToPx(paramContext, 2.0F),
                DisplayUtils.dipToPx(paramContext, 4.0F),
                DisplayUtils.dipToPx(paramContext, 5.0F));
        this.layout.addView(this.label,
                new FrameLayout.LayoutParams(-2, -2));
    }

    /**
     * The byte argument is ignored; it only selects this public constructor over the private one.
     */
    public TipView(APayContainer paramAPayContainer, Context paramContext, byte marker) {
        this(paramAPayContainer, paramContext);
    }
}
