/*
 * Ties the host's lifecycle to WebLayerExecutor's static helpers and fields; creation builds the
 * layout, then loads the content, in that order.
 */
package com.qihoo.obfuscate;

import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;

/**
 * Builds and loads the web page screen; back steps through the page's history, then closes it.
 */
final class WebLayerActivityControl extends BaseActivityControl {

	final WebLayerExecutor executor;

	public WebLayerActivityControl(WebLayerExecutor webLayerExecutor, ActivityControlInterface activityControlInterface) {
		super(activityControlInterface);
		executor = webLayerExecutor;
	}

	@Override
	public final void onBackPressedControl() {
		// Each back press goes one page back; only when there is no earlier page does the screen
		// close.
		if (executor.webView.canGoBack()) {
			executor.webView.goBack();
		} else {
			WebLayerExecutor.closeScreen(executor);
		}
	}

	@Override
	public final void onCreateControl(Bundle bundle) {
		super.onCreateControl(bundle);
		WebLayerExecutor.buildLayout(executor);
		WebLayerExecutor.loadContent(executor);
	}
}
