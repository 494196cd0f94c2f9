package com.qihoo.obfuscate;

import android.view.View;

/**
 * Consumes long presses, so the page offers no text selection or context menu.
 */
final class WebLayerLongClickListener implements View.OnLongClickListener {

	final WebLayerExecutor executor;

	public WebLayerLongClickListener(WebLayerExecutor webLayerExecutor) {
		executor = webLayerExecutor;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
}
