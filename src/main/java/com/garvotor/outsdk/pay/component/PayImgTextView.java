/*
 * A TextView that draws its left drawable at a size the caller gives, with a 6 dp gap before the
 * text and the content centred vertically.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.obfuscate.DisplayUtils;

/**
 * A line of text with a small image of a given size before it.
 */
public class PayImgTextView extends TextView {

	public PayImgTextView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// dipToPx turns the 6 dp gap into pixels for this screen.
		setCompoundDrawablePadding(DisplayUtils.dipToPx(context, 6));
	}

	/** The style code the page gives (the card page passes -65282); no style changes the line. */
	public void setStyle(int style) {
	}

	/** The image w by h pixels before the text; null shows the text alone. */
	public void setImageDrawable(Drawable drawable, int width, int height) {
		if (drawable != null) {
			// setCompoundDrawables draws only within bounds that are already set, so the size is
			// applied first. For example, 24 by 24 gives a 24-pixel square before the text.
			drawable.setBounds(0, 0, width, height);
		}
		setCompoundDrawables(drawable, null, null, null);
	}
}
