/*
 * Two static helpers; destroy stops, detaches and then destroys a web view, in that order.
 */
package com.qihoo.obfuscate;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Loads and frees the plug-in's web views.
 */
public final class WebViewUtil {

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /** Frees the view; a null view (no page was opened) is left alone. */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        // Loading is stopped and the view is taken out of its parent before destroy, so a
        // destroyed WebView does not stay in the view tree.
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
