/*
 * Returning true marks every long press as handled, so the view's own long-press handling does not
 * run.
 */
package com.qihoo.obfuscate;

import android.view.View;

/**
 * Consumes long presses, so the page offers no text selection or context menu.
 */
final class WebLayerLongClickListener implements View.OnLongClickListener {

	public WebLayerLongClickListener(WebLayerExecutor webLayerExecutor) {
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
}
