/*
 * Adapts the base loading overlay to a constructor that takes a version string and to a
 * setViewTips method, which sets the tip through setTip.
 */
package com.qihoo.gamecenter.sdk.plugin.component;

import android.content.Context;

/**
 * The plug-in's name for the loading overlay of com.garvotor.outsdk.component.
 */
public class ProgressView extends com.garvotor.outsdk.component.ProgressView {

	public ProgressView(Context context, String sdkVersion) {
		super(context);
	}

	public void setViewTips(String tip) {
		setTip(tip);
	}
}
