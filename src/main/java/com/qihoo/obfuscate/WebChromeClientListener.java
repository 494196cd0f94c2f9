/*
 * Two callbacks that WebViewerChromeClient forwards from WebChromeClient; progress runs from 0 to
 * 100.
 */
package com.qihoo.obfuscate;

import android.webkit.WebView;

/**
 * Progress and title of the page, handed by WebViewer's chrome client to the screen.
 */
public interface WebChromeClientListener {

    void onProgressChanged(WebView view, int progress);

    void onReceivedTitle(WebView view, String title);
}
