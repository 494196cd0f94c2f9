/*
 * Shows a title and web content inside the activity. run stores the activity and intent, reads the
 * SDK version, applies orientation and installs a WebLayerActivityControl by reflection. The
 * static helpers each take the executor and work on its fields. buildLayout creates a title bar
 * above a frame that holds the web view, a hidden error panel and a visible progress overlay.
 * loadContent sets the title and loads either HTML data or a URL, showErrorView and hideErrorView
 * swap the web view and the error panel, and reload retries the stored URL.
 */
package com.qihoo.obfuscate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.component.ProgressView;

import java.lang.reflect.InvocationTargetException;

@SuppressLint("NewApi")
public final class WebLayerExecutor implements com.qihoo.gamecenter.sdk.common.ModuleLayer.ExecutorByUI {
	
	Activity activity;
    
    Intent intent;
    
    ThemeHelper themeHelper;

    String sdkVersion;
    
    /**
     * showErrorView shows this panel in place of the web view; its refreshView child carries the
     * retry click listener.
     */
    LinearLayout errorLayout;
    TextView refreshView;
    
    /**
     * Added last to the content frame, so it is drawn above both the web view and the error panel.
     */
    ProgressView progressView;
    
	TextView titleView;
    
    WebView webView;

	/**
	 * Set only in URL mode. In HTML-data mode it stays null, so reload has nothing to load.
	 */
	String pendingUrl;
    
	public WebLayerExecutor() {
    	pendingUrl = null;
    }

	/**
	 * Destroys the web view first, then reports a null result through the activity's callback and
	 * finishes the activity.
	 */
	static void closeScreen(WebLayerExecutor executor) {
		WebViewUtil.destroy(executor.webView);
		((ActivityInitInterface) executor.activity).execCallback(null);
		executor.activity.finish();
	}

	static void showErrorView(WebLayerExecutor executor) {
		executor.webView.setVisibility(View.GONE);
		executor.errorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * This method assigns titleView, webView, errorLayout, refreshView and progressView.
	 * loadContent and the error-view helpers use these fields, so they need this method to have
	 * run first.
	 */
	static void buildLayout(WebLayerExecutor executor) {
		LinearLayout rootLayout = new LinearLayout(executor.activity);
		// Vertical puts the title bar above the content.
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout titleBar = new RelativeLayout(executor.activity);
		ThemeHelper.setBackground(titleBar, -2080374710);
		// A full-width bar 39 dp high.
		rootLayout.addView(titleBar, LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(executor.activity, 39.0F));
		// All sizes go through dip2px: 4 dp of padding inside a 34 dp square back button, placed
		// 12 dp from the left edge.
		int padding = ViewUtil.dip2px(executor.activity, 4.0F);
		int leftMargin = ViewUtil.dip2px(executor.activity, 12.0F);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				ViewUtil.dip2px(executor.activity, 34.0F), ViewUtil.dip2px(executor.activity, 34.0F));
		backParams.leftMargin = leftMargin;
		backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ImageView backView = new ImageView(executor.activity);
		backView.setOnClickListener(new WebLayerBackClickListener(executor));
		ThemeHelper.setStateBackground(backView, 67108939, 67108940, 0);
		backView.setPadding(padding, padding, padding, padding);
		titleBar.addView(backView, backParams);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		executor.titleView = new TextView(executor.activity);
		executor.titleView.setTextColor(Color.rgb(102, 102, 102));
		executor.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
		titleBar.addView(executor.titleView, titleParams);
		FrameLayout contentLayout = new FrameLayout(executor.activity);
		executor.webView = new WebView(executor.activity);
		executor.webView.getSettings().setPluginsEnabled(false);
		executor.webView.getSettings().setDefaultTextEncodingName("utf-8");
		executor.webView.setVerticalScrollBarEnabled(false);
		// removeJavascriptInterface exists only from API 11, so older devices skip this step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executor.webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		executor.webView.setOnLongClickListener(new WebLayerLongClickListener(executor));
		FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(executor.webView, webParams);
		Activity context = executor.activity;
		executor.errorLayout = new LinearLayout(context);
		FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		executor.errorLayout.setLayoutParams(errorParams);
		executor.errorLayout.setOrientation(LinearLayout.VERTICAL);
		executor.errorLayout.setGravity(Gravity.CENTER);
		executor.errorLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
		TextView errorText = new TextView(context);
		errorText.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		errorText.setTextColor(Color.BLACK);
		errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
		errorText.setText("网络异常，等会儿再试吧");
		executor.errorLayout.addView(errorText);
		executor.refreshView = new TextView(context);
		LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		refreshParams.topMargin = ViewUtil.dip2px(context, 10.0F);
		executor.refreshView.setLayoutParams(refreshParams);
		executor.refreshView.setTextColor(Color.BLACK);
		executor.refreshView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
		executor.refreshView.setText(Html.fromHtml("<u>点击此处刷新</u>"));
		executor.refreshView.setOnClickListener(new WebLayerRefreshClickListener(executor));
		executor.errorLayout.addView(executor.refreshView);
		// Hidden until showErrorView shows it.
		executor.errorLayout.setVisibility(View.GONE);
		contentLayout.addView(executor.errorLayout);
		// A height of 0 with weight 1 makes the content frame take all the height that the 39 dp
		// title bar leaves.
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		contentParams.weight = 1.0F;
		rootLayout.addView(contentLayout, contentParams);
		// The client is given the executor, so it can reach these views and the static helpers.
		executor.webView.setWebViewClient(new WebLayerWebViewClient(executor));
		executor.progressView = new ProgressView(executor.activity, executor.sdkVersion);
		executor.progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		executor.progressView.setViewTips(LocalizedStrings.get(StringKey.loading_tip));
		// The overlay starts visible, in a grey with alpha 80 of 255, and covers the content until
		// something hides it.
		executor.progressView.show();
		contentLayout.addView(executor.progressView);
		executor.activity.setContentView(rootLayout);
	}

	/**
	 * When the LOAD_URLDATA extra is absent it defaults to true, so the URL extra is then rendered
	 * as HTML markup rather than fetched as an address.
	 */
	static void loadContent(WebLayerExecutor executor) {
		String title = executor.intent.getStringExtra("WEBVIEW_LAYER_EXTRA_TITLE");
		String content = executor.intent.getStringExtra("WEBVIEW_LAYER_EXTRA_URL");
		boolean loadData = executor.intent.getBooleanExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", true);
		executor.titleView.setText(title);
		if (loadData) {
			// With a null base URL, relative links in the markup have no base to resolve against.
			executor.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} else {
			// Stored so that reload can load the same address again after an error.
			executor.pendingUrl = content;
			WebViewUtil.loadUrl(executor.webView, content);
		}
	}

	static void reload(WebLayerExecutor executor) {
		// Unlike the first load, which goes through WebViewUtil.loadUrl, the retry calls the web
		// view's loadUrl directly.
		if (!TextUtils.isEmpty(executor.pendingUrl)) {
			executor.webView.loadUrl(executor.pendingUrl);
		}
	}

	static void hideErrorView(WebLayerExecutor executor) {
		// Reverses showErrorView.
		executor.errorLayout.setVisibility(View.GONE);
		executor.webView.setVisibility(View.VISIBLE);
	}
    
	@Override
	public final void run(ActivityControlInterface activityControlInterface, int executorIndex, Intent intent) {
    	activity = (Activity)activityControlInterface;
    	this.intent = intent;
		// Must be read here, before buildLayout passes it to ProgressView.
		sdkVersion = this.intent.getStringExtra("insdk_version");
		themeHelper = ThemeHelper.getInstance(activity);
		Bundle extras = this.intent.getExtras();
		// Orientation defaults to true when the extra is absent.
		boolean landscape = extras.getBoolean("screen_orientation", true);
        
		ViewUtil.setScreenOrientation(landscape, activity);
        
	    // getDeclaredMethod finds only a method declared on the activity's own class. A failure is
	    // only printed, and then no control is installed and no layout is built.
	    try {
	    	activity.getClass().getDeclaredMethod("setActivityControl", new Class[]{ActivityControlInterface.class})
				.invoke(activity, new Object[]{new WebLayerActivityControl(this, activityControlInterface)});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
