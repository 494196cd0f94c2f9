/*
 * Shares state with WebViewer through its fields: mWebView for visibility, mHandler for the
 * timeout message that WebViewHandler turns into showTimeOutView, and mReloadAble for whether a
 * failure shows the failed view. The timer is armed in onPageStarted and disarmed in
 * onPageFinished; the listener is optional, and every callback checks it.
 */
package com.qihoo.obfuscate;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvotor.outsdk.utils.web.view.WebViewer;

/**
 * WebViewer's page client: shows the page once it starts loading and arms the load timeout
 * (message 1) until it finishes; a failed main-frame load shows the failed view when the viewer
 * allows a reload. Every event is handed on to the screen's listener.
 */
@SuppressWarnings("deprecation")
public final class WebViewerClient extends WebViewClient {
    final WebViewer viewer;
    private WebViewClientListener listener;

    public WebViewerClient(WebViewer webViewer) {
        this.viewer = webViewer;
    }

    public void setListener(WebViewClientListener webViewClientListener) {
        this.listener = webViewClientListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.viewer.mWebView.setVisibility(View.VISIBLE);
        // Removing before sending keeps a single pending timeout: a redirect that starts a new
        // page restarts the full LOAD_TIMEOUT instead of adding a second message.
        this.viewer.mHandler.removeMessages(WebViewer.MSG_LOAD_TIMEOUT);
        this.viewer.mHandler.sendEmptyMessageDelayed(WebViewer.MSG_LOAD_TIMEOUT, WebViewer.LOAD_TIMEOUT);
        if (this.listener != null) {
            this.listener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.viewer.mHandler.removeMessages(WebViewer.MSG_LOAD_TIMEOUT);
        if (this.listener != null) {
            this.listener.onPageFinished(view, url);
        }
    }

    /** Called for main-frame failures only. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.listener != null) {
            this.listener.onReceivedError(view, errorCode, description, failingUrl);
        }
        // The listener is told before the failed view is loaded; with mReloadAble false, only the
        // listener reacts.
        if (this.viewer.mReloadAble) {
            this.viewer.loadFailedView(new ReloadListener(this.viewer));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no listener this returns false, so the WebView loads every URL itself.
        return this.listener != null && this.listener.shouldOverrideUrlLoading(view, url);
    }
}
