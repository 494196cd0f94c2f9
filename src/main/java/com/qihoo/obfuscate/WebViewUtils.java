/*
 * Forwards both calls to WebViewUtil unchanged, so a null view passed to destroy is also left
 * alone.
 */
package com.qihoo.obfuscate;

import android.webkit.WebView;

/**
 * Another name of WebViewUtil.
 */
public final class WebViewUtils {

    public static void loadUrl(WebView webView, String url) {
        WebViewUtil.loadUrl(webView, url);
    }

    public static void destroy(WebView webView) {
        WebViewUtil.destroy(webView);
    }
}
