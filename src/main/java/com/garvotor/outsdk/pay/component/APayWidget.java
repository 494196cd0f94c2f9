/*
 * Gives the pay-page widgets a common base. Subclasses create their children in buildLayout
 * instead of the constructor, and they share text scaling through scaleTextSize.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.widget.RelativeLayout;

import com.qihoo.obfuscate.DisplayUtils;

/**
 * A part of the pay pages that lays itself out in code once its owner knows the arrangement:
 * buildLayout(65281) stacks the content, buildLayout(65282) puts it side by side. Children are
 * placed with RelativeLayout rules.
 */
public abstract class APayWidget extends RelativeLayout {

	public APayWidget(Context context) {
		super(context);
	}

	public abstract void buildLayout(int viewType);

	/** A text size for setTextSize in dp units (see DisplayUtils.adjustTextSize). */
	protected float scaleTextSize(float size) {
		// Callers such as PayPopupCreditInfo pass the result to setTextSize with COMPLEX_UNIT_DIP.
		return DisplayUtils.adjustTextSize(mContext, size);
	}
}
