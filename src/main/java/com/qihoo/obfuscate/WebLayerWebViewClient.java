/*
 * Both callbacks reach only into the executor's progressView and its static error helper; nothing
 * else is changed.
 */
package com.qihoo.obfuscate;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the progress overlay once the page has finished, and swaps in the error view when the
 * main frame fails.
 */
final class WebLayerWebViewClient extends WebViewClient {

	final WebLayerExecutor executor;

	public WebLayerWebViewClient(WebLayerExecutor webLayerExecutor) {
		executor = webLayerExecutor;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Called on every finished load, including reloads started from the refresh link.
		executor.progressView.hide();
	}

	/** WebView reports errors of the main frame only through this form. */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error view is shown whatever the code or URL; the arguments are not read.
		WebLayerExecutor.showErrorView(executor);
	}
}
