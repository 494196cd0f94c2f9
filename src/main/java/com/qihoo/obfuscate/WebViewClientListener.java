/*
 * WebViewerClient forwards each of these only when a listener is set; with none, every URL is
 * loaded by the page itself.
 */
package com.qihoo.obfuscate;

import android.webkit.WebView;

/**
 * Page events that WebViewer's client hands to the screen showing the page.
 */
public interface WebViewClientListener {

    void onPageStarted(WebView view, String url);

    void onPageFinished(WebView view, String url);

    /** A main-frame load failed. */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** Returns true when the screen handles the URL itself and the page must not load it. */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
