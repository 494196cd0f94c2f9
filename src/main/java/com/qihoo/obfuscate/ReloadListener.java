/*
 * Reloads a WebViewer after a failure. The web view is shown again and the URL it last requested
 * is loaded once more.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.utils.web.view.WebViewer;

/**
 * The failed view's reload: shows the page again and loads the requested URL anew, cookies
 * included.
 */
public final class ReloadListener implements WebViewRefreshListener {
    final WebViewer viewer;

    public ReloadListener(WebViewer webViewer) {
        this.viewer = webViewer;
    }

    @Override
    public final void onRefresh() {
        // Made visible before the load, so the new page is not drawn into a hidden view.
        this.viewer.mWebView.setVisibility(View.VISIBLE);
        this.viewer.loadUrl(this.viewer.mReqUrl);
    }
}
