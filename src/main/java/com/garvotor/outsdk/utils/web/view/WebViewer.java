/*
 * Stacks a WebView and a failure view in one FrameLayout and writes stored cookies into the
 * app-wide CookieManager before a page loads. When there are cookies, loadUrl does not load at
 * once but posts MSG_COOKIES_SYNCED. trySyncedCookie then loads once a cookie can be read back for
 * the URL; otherwise it re-posts the same message, until MAX_TRY_TIMES is reached. mHandler holds
 * the pending sync and timeout messages, which pause removes and resume re-posts using two flags.
 * A connectivity receiver is registered at construction and is released by destory.
 */
package com.garvotor.outsdk.utils.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.qihoo.obfuscate.NetStateController;
import com.qihoo.obfuscate.ReloadListener;
import com.qihoo.obfuscate.WebViewHandler;
import com.qihoo.obfuscate.WebViewerChromeClient;
import com.qihoo.obfuscate.WebViewerClient;
import com.qihoo.obfuscate.WebViewUtils;
import com.qihoo.obfuscate.WebChromeClientListener;
import com.qihoo.obfuscate.WebViewClientListener;
import com.qihoo.obfuscate.WebViewRefreshListener;
import com.garvotor.outsdk.utils.web.control.NetApnChangeReceiver;

public class WebViewer extends FrameLayout
{

    /**
     * Delay in milliseconds between cookie checks, used by both loadUrl and trySyncedCookie.
     */
    private static final int CHECK_COOKIES_INTERNAL = 100;
    public static final long LOAD_TIMEOUT = 20000L;
    private static final int MAX_TRY_TIMES = 8;
    public static final int MSG_COOKIES_SYNCED = 0;
    public static final int MSG_LOAD_TIMEOUT = 1;
    private static final String TAG = "WebViewer";
    private String mCookies[];
    private String mDomain;
    private String mExpires;
    private NetStateController mNetController;
    private String mPath;
    /**
     * Attempt counter for the cookie check; loadUrl resets it to 1 for each deferred load.
     */
    private int mTryTimes;
    public WebViewEx mWebView;
    private NotOpenView mFailedOpenView;
    public String mReqUrl;
    public Activity mContainer;
    private WebViewerClient mWebViewClient;
    private WebViewerChromeClient mWebChromeClient;

    public Handler mHandler;
    /**
     * Set by pause only when it removes a pending message of that kind, so resume knows to re-post
     * it; cleared again by resume and clear.
     */
    private boolean mIsSynedMsgRemoved;
    private boolean mIsTimeoutMsgRemoved;
    /**
     * Starts true and is changed in this class only through setReload.
     */
    public boolean mReloadAble;

    public WebViewer(Activity activity)
    {
        super(activity);
        mTryTimes = 1;
        mHandler = new WebViewHandler(this);

        mIsSynedMsgRemoved = false;
        mIsTimeoutMsgRemoved = false;
        // Both clients are built before initWebview because it installs them on the web view, and
        // mContainer is assigned before the init calls because both read it.
        mWebViewClient = new WebViewerClient(this);
        mWebChromeClient = new WebViewerChromeClient(this);
        mReloadAble = true;
        mContainer = activity;
        initWebview();
        // Added after the web view, the failed view is the later child and draws above it when
        // both are visible.
        initFailedView();
        
    }

    private void initFailedView()
    {
        mFailedOpenView = new NotOpenView(mContainer);
        mFailedOpenView.setVisibility(View.GONE);
        addView(mFailedOpenView);
        mNetController = new NetStateController(mFailedOpenView);
        NetStateController netController = mNetController;
        Activity activity = mContainer;
        // With no activity there is nothing to register the receiver on, so connectivity changes
        // go unobserved.
        if (activity != null)
        {
            netController.activity = activity;
            // drop a previously registered receiver before registering a new one
            if (netController.receiver != null)
                netController.unregister();
            netController.receiver = new NetApnChangeReceiver(activity, netController);
            netController.intentFilter = new IntentFilter();
            netController.intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // This registration stays active until destory calls unregister.
            activity.registerReceiver(netController.receiver, netController.intentFilter);
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void initWebview()
    {
        mWebView = new WebViewEx(mContainer);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutparams);
        mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Starts hidden, like the failed view.
        mWebView.setVisibility(View.GONE);
        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptEnabled(true);
        // Passwords and form input typed into pages are not stored by the web view.
        websettings.setSavePassword(false);
        websettings.setSaveFormData(false);
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        addView(mWebView);
        
    }

    public final void showTimeOutView()
    {
        // Example: at progress 35 the load is stopped and the failed view is shown with a reload
        // listener; at progress 80 the partly loaded page is left as it is.
        if (mWebView.getProgress() <= 40)
        {
        	loadFailedView(new ReloadListener(this));
            return;
        }
    }

    public final void trySyncedCookie()
    {
        if (mTryTimes >= MAX_TRY_TIMES)
        {
            // Out of attempts, so the page loads whether or not the cookie reached the store.
            WebViewUtils.loadUrl(mWebView, mReqUrl);
        } else
        {
            boolean flag;
            String cookie;
            // An empty request URL counts as no cookie, so it takes the retry branch until the
            // limit is reached.
            if (!TextUtils.isEmpty(mReqUrl))
            {
                cookie = CookieManager.getInstance().getCookie(mReqUrl);
                // A non-empty cookie string for the URL is taken as proof that the sync finished.
                flag = !TextUtils.isEmpty(cookie);
            } else
            {
                flag = false;
            }
            if (flag)
            {
                WebViewUtils.loadUrl(mWebView, mReqUrl);
            } else
            {
                mTryTimes = 1 + mTryTimes;
                // mTryTimes starts at 1, so at most 7 checks are rescheduled (about 700 ms) before
                // the MAX_TRY_TIMES branch loads the page anyway.
                mHandler.sendEmptyMessageDelayed(MSG_COOKIES_SYNCED, CHECK_COOKIES_INTERNAL);
            }
        }
    }

    public void addJavascriptInterface(Object object, String name)
    {
        // Bridges go straight onto the inner web view, where JavaScript is enabled.
        mWebView.addJavascriptInterface(object, name);
    }

    public void clear()
    {
        // Cleared messages stay cleared: a later resume() re-posts none of them.
        mHandler.removeMessages(MSG_COOKIES_SYNCED);
        mIsSynedMsgRemoved = false;
        mHandler.removeMessages(MSG_LOAD_TIMEOUT);
        mIsTimeoutMsgRemoved = false;
        try
        {
            // createInstance must come before CookieSyncManager.getInstance, which throws if no
            // instance exists.
            CookieSyncManager.createInstance(mContainer);
            CookieManager.getInstance().removeAllCookie();
            android.webkit.CookieSyncManager.getInstance().sync();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void destory()
    {
        // clear wipes every cookie in the app-wide CookieManager, not only the ones set here.
        clear();
        if (mNetController != null)
            mNetController.unregister();
        WebViewUtils.destroy(mWebView);
    }

    public String getOriginalUrl()
    {
        try
        {
            // Any exception is turned into null, so callers must handle a null URL.
            return mWebView.getOriginalUrl();
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    public String getUrl()
    {
        try
        {
            return mWebView.getUrl();
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    public boolean goBack()
    {
        try
        {
            if (mWebView.canGoBack())
            {
                mWebView.goBack();
                return true;
            }
        }
        catch (Exception exception)
        {
        }
        // Reached when there is no history or the check threw; cookies and pending messages are
        // dropped, and false tells the caller that no navigation happened.
        clear();
        return false;
    }

    public void loadFailedView(WebViewRefreshListener refereshlistener)
    {
        // Exceptions from the web view are swallowed, so the failed view is still shown.
        try
        {
            mWebView.stopLoading();
            mWebView.setVisibility(View.GONE);
        }
        catch (Exception exception) { }
        mFailedOpenView.setOnRefreshWebview(refereshlistener);
        mFailedOpenView.reset();
        mFailedOpenView.setVisibility(View.VISIBLE);
    }

    public void loadUrl(String url)
    {
        // Stored first, even when empty, because trySyncedCookie reads the URL from this field
        // rather than taking it as an argument.
        mReqUrl = url;
        boolean flag;
        // Only a non-empty URL with at least one stored cookie takes the deferred path; any other
        // call loads the URL directly.
        if (!TextUtils.isEmpty(url) && mCookies != null && mCookies.length > 0)
        {
            android.webkit.CookieSyncManager.createInstance(mContainer);
            CookieManager cookiemanager = CookieManager.getInstance();
            cookiemanager.setAcceptCookie(true);
            for (String entry : mCookies)
            {
                if (!TextUtils.isEmpty(entry))
                {
                    // Attributes are appended in the order expires, path, domain, each only if it
                    // is set and not already in the entry; for example, "sid=1" with expires E and
                    // path "/" becomes "sid=1; expires=E; path=/".
                    String cookie = entry.trim();
                    if (!TextUtils.isEmpty(mExpires))
                    {
                        if (cookie.indexOf("expires=") == -1)
                        {
                            // An entry already ending in ";" gets no extra separator, so "sid=1;"
                            // with path "/" becomes "sid=1;path=/".
                            if (!cookie.endsWith(";"))
                                cookie = cookie + "; ";
                            cookie = cookie + "expires=" + mExpires.trim();
                        }
                    }
                    if (!TextUtils.isEmpty(mPath))
                    {
                        if (cookie.indexOf("path=") == -1)
                        {
                            if (!cookie.endsWith(";"))
                                cookie = cookie + "; ";
                            cookie = cookie + "path=" + mPath.trim();
                        }
                    }
                    if (!TextUtils.isEmpty(mDomain))
                    {
                        if (cookie.indexOf("domain=") == -1)
                        {
                            if (!cookie.endsWith(";"))
                                cookie = cookie + "; ";
                            cookie = cookie + "domain=" + mDomain.trim();
                        }
                    }
                    // Each cookie is set against the request URL itself.
                    cookiemanager.setCookie(url, cookie);
                }
            }
            // Pushes the written cookies to storage before the deferred check reads them back.
            android.webkit.CookieSyncManager.getInstance().sync();
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            // The load is deferred to the MSG_COOKIES_SYNCED path, so the cookie can be confirmed as
            // synced before the page requests it. Each load gets the whole retry budget.
            mTryTimes = 1;
            mHandler.sendEmptyMessageDelayed(MSG_COOKIES_SYNCED, CHECK_COOKIES_INTERNAL);
            
            return;
        } else
        {
            WebViewUtils.loadUrl(mWebView, url);
            
            return;
        }
    }

    public void pause()
    {
        // A static call, so it affects every WebView in the process, not only this one.
        android.webkit.WebView.disablePlatformNotifications();
        if (mHandler.hasMessages(MSG_COOKIES_SYNCED))
        {
            mHandler.removeMessages(MSG_COOKIES_SYNCED);
            mIsSynedMsgRemoved = true;
        }
        if (mHandler.hasMessages(MSG_LOAD_TIMEOUT))
        {
            mHandler.removeMessages(MSG_LOAD_TIMEOUT);
            mIsTimeoutMsgRemoved = true;
        }
    }

    public void resume()
    {
        android.webkit.WebView.enablePlatformNotifications();
        if (mIsSynedMsgRemoved)
        {
            // Re-posted with no delay, so a message paused with time left on its delay is
            // delivered at once on resume.
            mHandler.sendEmptyMessage(MSG_COOKIES_SYNCED);
            mIsSynedMsgRemoved = false;
        }
        if (mIsTimeoutMsgRemoved)
        {
            mHandler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
            mIsTimeoutMsgRemoved = false;
        }
    }

    public void setCookies(String cookies[])
    {
        // Passing nulls clears any expires, path and domain set by an earlier call.
        setCookies(cookies, null, null, null);
    }

    public void setCookies(String cookies[], String expires, String path, String domain)
    {
        // Only stored here and applied on the next loadUrl; the array is kept by reference, so
        // later changes to it show up in that load.
        this.mCookies = cookies;
        mExpires = expires;
        mPath = path;
        mDomain = domain;
    }

    public void setOnWebChromeClient(WebChromeClientListener webchromeclientlistener)
    {
        // The listener is set on the client installed in initWebview, so it can be changed at any
        // time after construction.
        mWebChromeClient.setListener(webchromeclientlistener);
    }

    public void setOnWebViewClient(WebViewClientListener webviewclientlistener)
    {
        mWebViewClient.setListener(webviewclientlistener);
    }

    public void setReload(boolean flag)
    {
        mReloadAble = flag;
    }

    public void setUserAgentString(String userAgent)
    {
        mWebView.getSettings().setUserAgentString(userAgent);
    }

}
