/*
 * Robolectric tests of WebViewer. The first replaces the shadow's static cookie manager with one
 * that records each setCookie call, then checks how the cookie strings are built, that the load
 * waits for a main-looper message, and that goBack at the start of history clears the cookies. The
 * second drives onPageStarted by hand, lets the looper run past the load timeout, and checks the
 * failed view, its refresh link and the receiver cleanup.
 */
package com.garvotor.outsdk.utils.web.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * WebViewer: cookies set before the page loads; the failed view after a load timeout, and its
 * reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebViewerTest {

    private static final String URL = "http://www.example.com/page";

    @Test
    public void loadUrlSetsEachCookieWithItsAttributesThenLoads() {
        final List<String> set = new ArrayList<String>();
        // Replacing the static field makes CookieManager.getInstance() return this recorder for
        // the rest of the test, while super still stores each cookie.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                set.add(url + " " + value);
                super.setCookie(url, value);
            }
        });
        WebViewer viewer = new WebViewer(Robolectric.buildActivity(Activity.class).setup().get());
        // The empty middle string is skipped, so three entries yield two setCookie calls; a cookie
        // that already has a path keeps it and gets only expires and domain appended.
        viewer.setCookies(new String[] {"a=1", "", "b=2; path=/b"}, "Fri, 01 Jan 2038 00:00:00 GMT", "/", ".example.com");
        viewer.loadUrl(URL);
        assertEquals(2, set.size());
        assertEquals(URL + " a=1; expires=Fri, 01 Jan 2038 00:00:00 GMT; path=/; domain=.example.com", set.get(0));
        assertEquals(URL + " b=2; path=/b; expires=Fri, 01 Jan 2038 00:00:00 GMT; domain=.example.com", set.get(1));
        // The load waits for the cookie check.
        assertNull(shadowOf(viewer.mWebView).getLastLoadedUrl());
        // Advancing the main looper by 100 ms lets the cookie-check message run, and only then is
        // the URL loaded.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(URL, shadowOf(viewer.mWebView).getLastLoadedUrl());

        // A trailing ";" takes no second separator before the domain.
        viewer.setCookies(new String[] {"c=3;"}, null, null, ".example.com");
        // Null expires and path add nothing, so only the domain follows the cookie.
        viewer.loadUrl(URL);
        assertEquals(URL + " c=3;domain=.example.com", set.get(2));

        // At the start of history goBack() returns false and drops the cookies.
        assertFalse(viewer.goBack());
        assertNull(CookieManager.getInstance().getCookie(URL));
    }

    @Test
    public void timeoutUnder40PercentShowsNotOpenViewWhoseRefreshReloads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewer viewer = new WebViewer(activity);
        viewer.loadUrl(URL);
        assertEquals(URL, shadowOf(viewer.mWebView).getLastLoadedUrl());
        shadowOf(viewer.mWebView).getWebViewClient().onPageStarted(viewer.mWebView, URL, null);
        assertEquals(View.VISIBLE, viewer.mWebView.getVisibility());
        // Child 1 of the viewer is the failed view, hidden until a timeout.
        NotOpenView failed = (NotOpenView) viewer.getChildAt(1);
        assertEquals(View.GONE, failed.getVisibility());

        // Twenty seconds on the main looper is enough for the timeout message armed by
        // onPageStarted to run and show the failed view.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, viewer.mWebView.getVisibility());

        // Loading a different page first lets the check below prove that refresh loaded the
        // original URL again.
        viewer.mWebView.loadUrl("about:blank");
        ((TextView) failed.getChildAt(1)).performClick();
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, viewer.mWebView.getVisibility());
        assertEquals(URL, shadowOf(viewer.mWebView).getLastLoadedUrl());

        // One receiver is registered while the viewer lives; destory must unregister it.
        assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
        viewer.destory();
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
