/*
 * Calls onBackPressed on the executor's activity, so the click takes whatever path the back key
 * takes.
 */
package com.qihoo.obfuscate;

import android.view.View;

/**
 * The title bar's back button does what the back key does.
 */
final class WebLayerBackClickListener implements View.OnClickListener {

	final WebLayerExecutor executor;

	public WebLayerBackClickListener(WebLayerExecutor webLayerExecutor) {
		executor = webLayerExecutor;
	}

	@Override
	public final void onClick(View view) {
		executor.activity.onBackPressed();
	}
}
