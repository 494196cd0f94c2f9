/*
 * Subclasses WebView only so that it is built from an Activity; it adds no behaviour of its own.
 */
package com.garvotor.outsdk.utils.web.view;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The WebView that WebViewer shows; WebViewer sets it up.
 */
public class WebViewEx extends WebView
{

    public WebViewEx(Activity activity)
    {
        super(activity);
    }
}
