/*
 * Dispatches WebViewer's messages by their what value to two viewer methods.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Message;

import com.garvotor.outsdk.utils.web.view.WebViewer;

import java.lang.ref.WeakReference;

/**
 * WebViewer's messages: MSG_COOKIES_SYNCED checks whether the cookies have been stored,
 * MSG_LOAD_TIMEOUT is the load timeout.
 * The weak reference lets the viewer be collected, after which messages are ignored.
 */
public final class WebViewHandler extends Handler {
    private final WeakReference<WebViewer> viewerRef;

    public WebViewHandler(WebViewer webViewer) {
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that creates it, which must have one.
        this.viewerRef = new WeakReference<WebViewer>(webViewer);
    }

    @Override
    public final void handleMessage(Message message) {
        WebViewer viewer = this.viewerRef.get();
        if (viewer != null) {
            // Any other what value falls through the switch and is dropped.
            switch (message.what) {
                case WebViewer.MSG_COOKIES_SYNCED:
                    viewer.trySyncedCookie();
                    break;
                case WebViewer.MSG_LOAD_TIMEOUT:
                    viewer.showTimeOutView();
                    break;
            }
        }
    }
}
