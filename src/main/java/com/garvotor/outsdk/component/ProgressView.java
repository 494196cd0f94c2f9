/*
 * Builds a vertical, centred spinner-and-text overlay that starts hidden. Callers set the tip and
 * then toggle the overlay with show and hide, which only change its visibility.
 */
package com.garvotor.outsdk.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading overlay: a spinner above a tip text, centred in its parent.
 */
public class ProgressView extends LinearLayout {

	private final TextView tipView;

	public ProgressView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Swallows taps while loading, so the page below cannot be touched.
		setClickable(true);
		addView(new ProgressBar(context));
		tipView = new TextView(context);
		tipView.setTextColor(0xFFFFFFFF);
		addView(tipView);
		// Starts GONE, so the overlay takes no space and catches no taps until show is called.
		setVisibility(GONE);
	}

	public void setTip(String tip) {
		tipView.setText(tip);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden overlay no longer blocks taps to the page below.
	 */
	public void hide() {
		setVisibility(GONE);
	}
}
