/*
 * Forwards progress and title from the WebView to one settable listener; until setListener is
 * called, or after it is called with null, events get only WebChromeClient's default handling.
 */
package com.qihoo.obfuscate;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garvotor.outsdk.utils.web.view.WebViewer;

/**
 * Hands the page's load progress and title to the screen's listener.
 */
public final class WebViewerChromeClient extends WebChromeClient {
    private WebChromeClientListener listener;

    /** The viewer is not needed: the page's events only go to the listener. */
    public WebViewerChromeClient(WebViewer webViewer) {
    }

    public void setListener(WebChromeClientListener webChromeClientListener) {
        this.listener = webChromeClientListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // super runs first in both callbacks, and the listener field is read on each call, so a
        // listener swapped in during a load receives the events that follow.
        super.onProgressChanged(view, newProgress);
        if (this.listener != null) {
            this.listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (this.listener != null) {
            this.listener.onReceivedTitle(view, title);
        }
    }
}
