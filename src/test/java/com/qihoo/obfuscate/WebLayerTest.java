/*
 * Starts the web layer (function code 40) in a ContainerActivity with a title and either an HTML
 * string or a URL. It then checks what the views do as the WebViewClient is told of load events. A
 * finished page hides the progress view. A main-frame error swaps the web view for an error layout
 * whose refresh button loads the started URL again. Back closes the screen with a single null
 * callback.
 */
package com.qihoo.obfuscate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.component.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebLayerTest {

	private static ContainerActivity start(String url, boolean loadData) {
		Intent intent = new Intent().putExtra("function_code", 40)
				.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "Help")
				.putExtra("WEBVIEW_LAYER_EXTRA_URL", url)
				.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", loadData);
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	/**
	 * Checks the view before its children, so the first match in top-down, depth-first order wins;
	 * that is how the title TextView is found ahead of any text view deeper in the layout.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void showsTitleAndHtmlThenBackClosesWithNullResult() {
		// With the load-data flag set, the text goes to loadDataWithBaseURL as HTML rather than
		// being loaded as a URL.
		ContainerActivity activity = start("<b>hello</b>", true);
		View content = activity.findViewById(android.R.id.content);
		assertEquals("Help", find(content, TextView.class).getText().toString());
		WebView webView = find(content, WebView.class);
		ShadowWebView web = shadowOf(webView);
		assertEquals("<b>hello</b>", web.getLastLoadDataWithBaseURL().data);
		View progress = find(content, ProgressView.class);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Robolectric loads nothing, so the end of the page is reported by hand.
		web.getWebViewClient().onPageFinished(webView, null);
		assertEquals(View.GONE, progress.getVisibility());

		activity.onBackPressed();
		// Back gives exactly one callback, and it is null.
		assertEquals(Arrays.asList((String) null), activity.callbacks);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mainFrameErrorShowsErrorViewAndRefreshLoadsAgain() {
		ContainerActivity activity = start("http://127.0.0.1:9/page", false);
		WebView webView = find(activity.findViewById(android.R.id.content), WebView.class);
		assertEquals("http://127.0.0.1:9/page", shadowOf(webView).getLastLoadedUrl());
		// An error reported for the URL that was loaded counts as a main-frame error.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://127.0.0.1:9/page");
		// The error layout is child 1 of the web view's parent, and its own child 1 is the refresh
		// button.
		View errorLayout = ((ViewGroup) webView.getParent()).getChildAt(1);
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(View.VISIBLE, errorLayout.getVisibility());

		// The failed page leaves the view on another address.
		webView.loadUrl("about:blank");
		((ViewGroup) errorLayout).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, errorLayout.getVisibility());
		assertEquals(View.VISIBLE, find(activity.findViewById(android.R.id.content), ProgressView.class).getVisibility());
		// Refresh loads the URL the screen was started with, not the address the view was left on.
		assertEquals("http://127.0.0.1:9/page", shadowOf(webView).getLastLoadedUrl());
	}
}
