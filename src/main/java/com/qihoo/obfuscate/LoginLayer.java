/*
 * Drives the SDK login screen as a small state machine inside a host Activity. run stores the
 * Activity and intent and installs a LoginActivityControl by reflection. initUi then builds a dim
 * full-screen cover holding the login cards and a shared progress view, and startLogin tries the
 * bind states in order, guarded by a 5 s timeout. Views ask for a state through changeState or its
 * aliases; it hides every card and shows the one that state calls for. changeState dereferences
 * the cards, so initUi must have run before it.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.ModuleLayer;
import com.qihoo.gamecenter.sdk.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.plugin.login.view.PhoneRegistedDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.SetPasswordDialog;
import com.qihoo.gamecenter.sdk.plugin.login.view.UseOtherPhoneNumRegDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Map;

/**
 * The login and switch-account screen (the host's login code, and 14 for switch account). Its
 * views ask it for a state; each state shows its screen:
 * 0 blank (binding, logged in), 2 account input, 4 automatic login in progress, 7 register with
 * another phone number (data: dlgtype), 8 set a password, 9 find password (the web page screen),
 * 10 phone already registered, 12 the one-key card; the other states go back to the input.
 * Mode 1 is the SDK's own login, mode 2 the app-store account service.
 */
public class LoginLayer implements ModuleLayer.ExecutorByUI, LoginListener, LoginResultHandler, LoginResultListener {

    /** How long the account service may take to connect. */
    static final long BIND_TIMEOUT_MS = 5000L;

    /** The request code of the find-password page, which is also its state. */
    static final int REQUEST_FIND_PASSWORD = 9;

    /**
     * Card states matched by number in changeState; they must stay equal to the numbers the views
     * send.
     */
    static final int STATE_OTHER_PHONE = 7;
    static final int STATE_SET_PASSWORD = 8;
    static final int STATE_PHONE_REGISTERED = 10;
    static final int STATE_ONE_KEY = 12;

    /** A popup over the layer (state 6); closing it returns to the state before. */
    interface Popup {
        void close();
    }

    /** Holds the bound account service for whoever shares it. */
    static final class ServiceHolder {
        public AccountService service;
    }

    Activity activity;
    Intent intent;
    /**
     * Set when the field is initialised and set again in run, so it ends up marking when the layer
     * got its Activity.
     */
    long createTime = System.currentTimeMillis();
    LoginView loginView;
    WebView webView;
    ViewGroup containerLayout;
    View parentGuardianshipLayout;
    Popup popupView;
    /**
     * The state before the last changeState, written on every transition.
     */
    int previousState;
    /**
     * versionCode of the package named by AppStoreServiceInfo.bindInfo[0], or 0 when that package
     * is not installed; set by startLogin.
     */
    int appStoreServiceVersion;
    /**
     * When bindAccountService last tried to bind.
     */
    long bindStartTime;
    AccountService accountService;
    ServiceHolder serviceHolder = new ServiceHolder();

    /**
     * Starts at 1, which no case of changeState handles; it changes with the first transition.
     */
    private int state = 1;
    /**
     * 0 until changeStateAndMode is first called; that first call is the one that hands the input
     * view its accounts.
     */
    private int mode;
    private String sdkVersion;
    private String gameId;
    private ManualLoginProgress progress;
    private LoginInputDialog inputDialog;
    private OneKeyLoginDlg oneKeyDialog;
    private SetPasswordDialog setPasswordDialog;
    private PhoneRegistedDialog phoneRegistedDialog;
    private UseOtherPhoneNumRegDialog otherPhoneDialog;
    /**
     * Non-null only after a bind succeeded and until unbindAccountService undoes it.
     */
    private AppStoreServiceConnection connection;
    /**
     * Bound to the main looper, so the bind timeout always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs BIND_TIMEOUT_MS after a successful bind unless cancelBindTimeout removes it first. It
     * marks the pending connection as timed out, unbinds (which also lowers mode 2 to 1) and falls
     * back to SkipBindState's bind.
     */
    private final Runnable bindTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.d("TRACE_ACCOUNT", "bind timeout");
            if (connection != null) {
                connection.markTimedOut();
            }
            unbindAccountService(LoginLayer.this);
            new SkipBindState(LoginLayer.this).bindService();
        }
    };

    public LoginLayer() {
    }

    @Override
    public void run(ActivityControlInterface aci, int index, Intent intent) {
        // The control interface must be the host Activity itself; otherwise this cast throws.
        this.activity = (Activity) aci;
        this.intent = intent;
        this.createTime = System.currentTimeMillis();
        this.sdkVersion = intent.getStringExtra("insdk_version");
        // getExtras is dereferenced directly, so the intent must carry extras. screen_orientation
        // defaults to true.
        ViewUtil.setScreenOrientation(intent.getExtras().getBoolean("screen_orientation", true), activity);
        // getDeclaredMethod only searches the concrete class, not its superclasses. Any failure is
        // printed, and run returns without the control installed.
        try {
            Method method = aci.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            method.invoke(aci, new LoginActivityControl(this, aci));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void onResult(int state, Map data, String reason) {
        changeState(state, data, reason);
    }

    public void submit(int state, Map data, String reason) {
        changeState(state, data, reason);
    }

    /**
     * Records the old state, hides the four fixed cards and the other-phone card if it exists,
     * then shows what newState calls for. States 0 and 4 leave every card hidden; 4 also shows the
     * progress. Any state without a case, such as 1 or 3, is rewritten to 2, so getState then
     * reports the input state.
     */
    @Override
    public void changeState(int newState, Map data, String reason) {
        Logger.d("LoginLayer", "changeState " + state + " -> " + newState + " (" + reason + ")");
        previousState = state;
        state = newState;
        // Every card is hidden before the switch, so at most one card is visible after any
        // transition.
        inputDialog.hide();
        oneKeyDialog.hide();
        setPasswordDialog.hide();
        phoneRegistedDialog.hide();
        // This card exists only after the first transition to state 7.
        if (otherPhoneDialog != null) {
            otherPhoneDialog.hide();
        }
        switch (newState) {
        case 0:
            break;
        case 4:
            progress.show(ResourceUtil.getString(StringRes.login_ongoing));
            break;
        // Each entry to state 7 removes the previous card from the cover and builds a fresh one
        // for the given dlgtype; a null data map gives a null dlgtype.
        case STATE_OTHER_PHONE:
            ((ViewGroup) parentGuardianshipLayout).removeView(otherPhoneDialog);
            otherPhoneDialog = new UseOtherPhoneNumRegDialog(activity, sdkVersion, intent, this,
                    data == null ? null : (String) data.get("dlgtype"));
            otherPhoneDialog.setManualLoginProgress(progress);
            // addCard hides the card and places it below the progress view, so show must follow
            // it.
            addCard(otherPhoneDialog);
            otherPhoneDialog.show(data);
            break;
        case STATE_SET_PASSWORD:
            setPasswordDialog.show(data);
            break;
        case STATE_PHONE_REGISTERED:
            phoneRegistedDialog.showWithPhone(data);
            break;
        case STATE_ONE_KEY:
            oneKeyDialog.show();
            break;
        case REQUEST_FIND_PASSWORD:
            // A null data map opens the page for an empty account. The page opens as a new
            // activity, and the state stays 9 until the next transition.
            openFindPassword(data == null ? "" : (String) data.get("find_pwd_account"));
            break;
        default:
            state = 2;
            // The input view builds itself once its account list is set; until then it reports
            // the state to start in.
            if (LoginInputDialog.getContentLayout(inputDialog) != null) {
                inputDialog.showWithParams(data);
            }
            break;
        }
    }

    /**
     * The first mode given hands the input view its account names: in mode 1 those the sign-in
     * service keeps, in mode 2 none besides the saved ones. Later calls only change the state.
     */
    public void changeStateAndMode(int newState, int newMode, Map data, String reason) {
        // Mode 0 means that no mode has been chosen yet.
        boolean first = mode == 0;
        mode = newMode;
        Logger.d("LoginLayer", "mode " + newMode);
        // On this first call newState, data and reason are ignored, and no transition happens.
        if (first) {
            // Only mode 2 gets the empty list; every other mode goes through requestPhoneStatus.
            if (newMode == 2) {
                inputDialog.setAccountList(new LinkedList<String>());
            } else {
                inputDialog.requestPhoneStatus();
            }
            return;
        }
        changeState(newState, data, reason);
    }

    @Override
    public void onLoginSuccess(String json, String userName) throws JSONException {
        // Only the answer's user part is kept; an answer without one stores null. Text that is not
        // valid JSON throws JSONException to the caller.
        Session.info = new JSONObject(json).optJSONObject("user");
        Logger.d("LoginLayer", "login success " + userName + " mode " + mode);
    }

    /**
     * Has no effect when no timeout is pending.
     */
    public void cancelBindTimeout() {
        handler.removeCallbacks(bindTimeout);
    }

    /** The find-password page of the sign-in service, in the web page screen. */
    private void openFindPassword(String account) {
        String url;
        try {
            // The account is URL-encoded so that spaces or & cannot break the query; "a b&c"
            // becomes "a+b%26c". URLEncoder's UnsupportedEncodingException is an IOException, and
            // every IOException caught here is rethrown unchecked.
            url = HttpClient.target(LoginParams.SERVER + "findpwd?account="
                    + URLEncoder.encode(account == null ? "" : account, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The page is a copy of the layer's own intent, so the host's extras travel along. It
        // reopens the same Activity class with function code 40, and its result comes back with
        // request code 9.
        Intent page = new Intent(intent);
        page.setClass(activity, activity.getClass());
        page.putExtra("function_code", 40);
        page.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", ResourceUtil.getString(StringRes.pay_login_forget_pwd));
        page.putExtra("WEBVIEW_LAYER_EXTRA_URL", url);
        page.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
        activity.startActivityForResult(page, REQUEST_FIND_PASSWORD);
    }

    /** Binds the account service; its connection or the timeout goes on. */
    static boolean bindAccountService(LoginLayer layer, String packageName, String className, String action) {
        // Both the action and an explicit component are set on the bind intent.
        Intent service = new Intent(action);
        service.setClassName(packageName, className);
        AppStoreServiceConnection connection = new AppStoreServiceConnection(layer);
        layer.bindStartTime = System.currentTimeMillis();
        boolean bound;
        try {
            // A SecurityException from bindService counts the same as a refused bind.
            bound = layer.activity.bindService(service, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // Only a successful bind keeps the connection and starts the timeout; on false, startLogin
        // goes on to the next bind state.
        if (bound) {
            layer.connection = connection;
            layer.handler.postDelayed(layer.bindTimeout, BIND_TIMEOUT_MS);
        }
        return bound;
    }

    /** Unbinds the account service, if bound; after that the layer is in mode 1. */
    static void unbindAccountService(LoginLayer layer) {
        // The timeout is cancelled first, so it cannot fire later and unbind a second time.
        layer.cancelBindTimeout();
        if (layer.connection != null) {
            try {
                layer.activity.unbindService(layer.connection);
            } catch (IllegalArgumentException e) {
                Logger.d("LoginLayer", "unbind: " + e);
            }
            layer.connection = null;
        }
        // Only mode 2 is lowered. A mode still at 0 stays 0, so changeStateAndMode still treats
        // its next call as the first.
        if (layer.mode == 2) {
            layer.mode = 1;
        }
    }

    /** Cancel: the game gets null, and the screen closes. */
    static void cancelLogin(LoginLayer layer) {
        ((ActivityInitInterface) layer.activity).execCallback(null);
        // Called after execCallback, whose cast requires the host Activity to implement
        // ActivityInitInterface.
        layer.activity.finish();
    }

    /** Builds the layer's screen. */
    static void initUi(LoginLayer layer) {
        layer.initUi();
    }

    /** Starts the flow: the account service if a usable one is installed, else the SDK's login. */
    static void startLogin(LoginLayer layer) {
        // A missing package leaves the version at 0.
        try {
            layer.appStoreServiceVersion = layer.activity.getPackageManager()
                    .getPackageInfo(AppStoreServiceInfo.bindInfo[0], 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            layer.appStoreServiceVersion = 0;
        }
        // Tried in order, the app-store state first, then SkipBindState; the first one that is
        // supported and binds ends the loop. If neither binds, this method does nothing more.
        LoginLayerBindState[] states = { new AppStoreBindState(layer), new SkipBindState(layer) };
        for (LoginLayerBindState bindState : states) {
            if (bindState.isServiceVersionSupported() && bindState.bindService()) {
                return;
            }
        }
    }

    /** The web page is gone. */
    static void clearWebView(LoginLayer layer) {
        layer.webView = null;
    }

    private void initUi() {
        ThemeHelper.getInstance(activity);
        // Read before the cover is built, because initParentGuardianshipLayout hands gameId to
        // LoginParams and to the input card.
        gameId = DisplayUtils.getGameValue(activity, "app_id");
        containerLayout = new FrameLayout(activity);
        initParentGuardianshipLayout();
        containerLayout.addView(parentGuardianshipLayout);
        activity.setContentView(containerLayout);
    }

    /** The layer's screen: a dim cover (a tap on it cancels) with the login views in the middle. */
    private void initParentGuardianshipLayout() {
        RelativeLayout root = new RelativeLayout(activity);
        root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Translucent black, so the game stays dimly visible behind the cards.
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(new LoginLayerClickListener(this));
        parentGuardianshipLayout = root;
        progress = new ManualLoginProgress(activity);
        // The saved qt_login_qt preference becomes the qt that LoginParams sends whenever a
        // request carries QT_MARKER.
        LoginParams params = new LoginParams(DisplayUtils.getAppKey(activity), gameId,
                PrefsStore.getString(activity, "qt_login_qt"));
        inputDialog = new LoginInputDialog(activity, gameId, intent, params, this);
        inputDialog.setManualLoginProgress(progress);
        inputDialog.setMainLayoutParent(root);
        addCard(inputDialog);
        // The input card, seen through the LoginView interface.
        loginView = inputDialog;
        oneKeyDialog = new OneKeyLoginDlg(activity, sdkVersion, intent, this);
        oneKeyDialog.setManualLoginProgress(progress);
        addCard(oneKeyDialog);
        setPasswordDialog = new SetPasswordDialog(activity, sdkVersion, intent, this);
        setPasswordDialog.setManualLoginProgress(progress);
        addCard(setPasswordDialog);
        phoneRegistedDialog = new PhoneRegistedDialog(activity, sdkVersion, intent, this);
        phoneRegistedDialog.setManualLoginProgress(progress);
        addCard(phoneRegistedDialog);
        // Added after the four cards, so it is the top child and draws above them.
        root.addView(progress);
    }

    /** A card in the middle of the layer, hidden until its state; below the progress. */
    private void addCard(View card) {
        // The card must already have RelativeLayout.LayoutParams set, because the cast below needs
        // them.
        card.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) card.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        ViewGroup root = (ViewGroup) parentGuardianshipLayout;
        // Before the progress is added, cards are appended at the end. Later cards, such as state
        // 7's, go in at the progress's index, so the progress stays above them.
        root.addView(card, progress.getParent() == root ? root.indexOfChild(progress) : root.getChildCount());
    }
}
