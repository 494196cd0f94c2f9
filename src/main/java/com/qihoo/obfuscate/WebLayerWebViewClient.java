package com.qihoo.obfuscate;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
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
		executor.progressView.hide();
	}

	@Override
	public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		super.onReceivedError(view, request, error);
		if (request.isForMainFrame()) {
			WebLayerExecutor.access$900(executor);
		}
	}
}
