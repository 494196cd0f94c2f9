/*
 * Runs three executor steps in order: error view off, progress overlay on, then the reload, so the
 * overlay is up before the page starts again.
 */
package com.qihoo.obfuscate;

import android.view.View;

/**
 * The error view's refresh link: hides the error and loads the page again.
 */
final class WebLayerRefreshClickListener implements View.OnClickListener {

	final WebLayerExecutor executor;

	public WebLayerRefreshClickListener(WebLayerExecutor webLayerExecutor) {
		executor = webLayerExecutor;
	}

	@Override
	public final void onClick(View view) {
		WebLayerExecutor.hideErrorView(executor);
		executor.progressView.show();
		WebLayerExecutor.reload(executor);
	}
}
