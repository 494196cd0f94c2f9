/*
 * Builds the whole pay screen as a vertical stack: a title bar, a menu bar, and a content frame
 * that fills the rest. The frame holds either the pay page or a bound card's page. checked_menu is
 * read twice, once to pick the pay type and once to look for a card page. The result pages are
 * attached later by ResultViewInitializer, which the constructor posts at its end, and the status
 * outcomes then set the result and push a page through the navigator. deliver, guarded by one
 * flag, is the only path to execCallback.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.support.accountsetting.view.BindCardDetailView;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.obfuscate.BackButtonListener;
import com.qihoo.obfuscate.BankCard;
import com.qihoo.obfuscate.CancelListener;
import com.qihoo.obfuscate.CloseClickListener;
import com.qihoo.obfuscate.DelegateClickListener;
import com.qihoo.obfuscate.DisplayUtils;
import com.qihoo.obfuscate.EventDispatcher;
import com.qihoo.obfuscate.MenuSelectListener;
import com.qihoo.obfuscate.PayCenterCallback;
import com.qihoo.obfuscate.PayCenterListener;
import com.qihoo.obfuscate.PayConfig;
import com.qihoo.obfuscate.PayResult;
import com.qihoo.obfuscate.PayResultCallback;
import com.qihoo.obfuscate.PayResultListener;
import com.qihoo.obfuscate.PayStringKeys;
import com.qihoo.obfuscate.PayStrings;
import com.qihoo.obfuscate.RefreshListener;
import com.qihoo.obfuscate.ReportClickListener;
import com.qihoo.obfuscate.ResultViewInitializer;
import com.qihoo.obfuscate.ThemeHelper;
import com.qihoo.obfuscate.ViewClickCallback;
import com.qihoo.obfuscate.ViewUtil;

/**
 * The pay screen: a title bar (back, title, report, refresh, close), the menus, and the page of
 * the checked menu (extra checked_menu) with the result pages over it. The result goes to the game
 * once, through execCallback: the result page's button hands it over and finishes, and leaving by
 * back or close hands over the last result reached (cancelled until an order was submitted).
 * checked_menu CARD_DETAIL and a bind id shows that bound card's page instead of the pay page.
 */
public final class PayCenter extends LinearLayout {
    /** The menus: the pay types, each a page of its own, then customer service. */
    public static final String[] MENUS = { "360bi", "CREDIT_MO9", "bank", "service" };

    /** checked_menu of a bound card's page: this prefix, then the card's bind id. */
    public static final String CARD_DETAIL = "card_detail:";

    private final Activity activity;
    private final Intent payIntent;
    private final boolean landscape;
    private final FrameLayout content;
    private final APayContainer mainPage;
    private final PayNavigator navigator;
    private final ViewClickCallback clickDelegate;
    private final PayCenterListener centerListener;
    private final PayResultListener resultListener;
    private PaySuccessView successView;
    private SubmitedOrderView submittedView;
    /**
     * Starts as cancelled, so leaving before any order reports that. showPaySuccess and
     * showOrderSubmitted replace it.
     */
    private PayResult result = new PayResult(PayResult.CANCELLED, "cancel", null);
    /**
     * Set on the first deliver; any later result is dropped.
     */
    private boolean delivered;

    public PayCenter(Activity activity, Intent payIntent) {
        super(activity);
        this.activity = activity;
        this.payIntent = payIntent;
        // A missing extra counts as landscape.
        this.landscape = payIntent.getBooleanExtra("screen_orientation", true);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        clickDelegate = new BackButtonListener(this);
        centerListener = new PayCenterCallback(this);
        resultListener = new PayResultCallback(this);
        String menu = checkedMenu(payIntent.getStringExtra("checked_menu"));
        addView(titleBar(), LayoutParams.MATCH_PARENT, ViewUtil.dip2px(activity, 44.0F));
        addView(menuBar(menu), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content = new FrameLayout(activity);
        // Height 0 with weight 1 lets the content take all the height the two bars leave.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        contentParams.weight = 1.0F;
        addView(content, contentParams);
        // The pay page is built even when a card page is shown in its place, so handleBack and the
        // navigator always have it.
        mainPage = new PayFixContainer(activity, payIntent, menu, new EventDispatcher(this), new CancelListener(this));
        // Uses the raw extra, because checkedMenu turns a card_detail value into the first menu.
        View cardPage = cardPage(payIntent.getStringExtra("checked_menu"));
        content.addView(cardPage == null ? mainPage : cardPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The navigator starts at the chosen menu's index, which is never -1 because menu always
        // comes from MENUS.
        navigator = new PayNavigator(content, mainPage, indexOf(menu));
        // Runs after the constructor returns, so successView and submittedView stay null until
        // then. showPaySuccess and showOrderSubmitted need it to have run.
        post(new ResultViewInitializer(this));
    }

    /**
     * The page that checked_menu opens: a pay type's name (case as in MENUS) opens the pay page on
     * that type; none, or any other name, opens the first, "360bi".
     */
    private static String checkedMenu(String checked) {
        int index = indexOf(checked);
        // For example, null or "card_detail:7" gives index -1 and MENUS[0], and "service" also
        // falls back to it. "BANK" gives index 2 and returns "bank", spelled as in MENUS.
        return MENUS[index < 0 || "service".equals(MENUS[index]) ? 0 : index];
    }

    /**
     * The page of the bound card that checked_menu names (CARD_DETAIL and its bind id), shown
     * instead of the pay page, with back leaving the screen; null when the user's config
     * (bind_cards) holds no such card.
     */
    private View cardPage(String checked) {
        // Null, a plain menu name, or no bound cards all mean the pay page.
        if (checked == null || !checked.startsWith(CARD_DETAIL) || PayConfig.getBindCards(activity) == null) {
            return null;
        }
        for (Object item : PayConfig.getBindCards(activity)) {
            BankCard card = (BankCard) item;
            // The text after the prefix must equal the bind id exactly, case included, and the
            // first match wins.
            if (card.getBindId().equals(checked.substring(CARD_DETAIL.length()))) {
                BindCardDetailView page = new BindCardDetailView(activity);
                // Landscape picks 65282 and portrait picks 65281.
                page.buildLayout(landscape ? 65282 : 65281);
                page.setBindCard(card, card.getBindId(), DisplayUtils.getAppKey(activity));
                return page;
            }
        }
        return null;
    }

    /**
     * Matches case-insensitively and returns -1 when nothing matches, null included.
     */
    private static int indexOf(String menu) {
        for (int i = 0; i < MENUS.length; i++) {
            if (MENUS[i].equalsIgnoreCase(menu)) {
                return i;
            }
        }
        return -1;
    }

    private View titleBar() {
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ThemeHelper.setBackground(bar, -2080374710);
        ImageView back = new ImageView(activity);
        ThemeHelper.setStateBackground(back, 67108939, 67108940, 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each back tap gets a new DelegateClickListener.
                new DelegateClickListener(PayCenter.this).onViewClicked(view);
            }
        });
        int size = ViewUtil.dip2px(activity, 34.0F);
        bar.addView(back, size, size);
        TextView title = text(PayStrings.get(PayStringKeys.pay_title), null);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1.0F;
        bar.addView(title, titleParams);
        bar.addView(text(PayStrings.get(PayStringKeys.pay_report), new ReportClickListener(this)));
        bar.addView(text(PayStrings.get(PayStringKeys.pay_refresh), new OnClickListener() {
            @Override
            public void onClick(View view) {
                new RefreshListener(PayCenter.this).onRefresh();
            }
        }));
        bar.addView(text("X", new CloseClickListener(this)));
        return bar;
    }

    /** One line per menu; customer service only when the settings show it. */
    private View menuBar(String checked) {
        LinearLayout bar = new LinearLayout(activity);
        for (final String menu : MENUS) {
            // Customer service appears only when the user config enables it. checked never names
            // it, since checkedMenu excludes it.
            if ("service".equals(menu) && !PayConfig.userConfig.showPayService) {
                continue;
            }
            TextView item = text(PayStrings.get(PayStringKeys.valueOf("menu_" + menu)), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MenuSelectListener(PayCenter.this).onMenuSelected(menu, 0);
                }
            });
            // checked is always an entry of MENUS, so an exact equals is enough to mark it.
            item.setTextColor(menu.equals(checked) ? 0xFF9A5E21 : 0xFF686868);
            bar.addView(item);
        }
        return bar;
    }

    private TextView text(String text, OnClickListener listener) {
        TextView view = new TextView(activity);
        int padding = ViewUtil.dip2px(activity, 8.0F);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setOnClickListener(listener);
        return view;
    }

    /** Back that the page itself uses: closing the tip bubble. */
    public boolean handleBack() {
        // Always asks the pay page, even when a card page is shown in its place.
        return mainPage.handleBack();
    }

    /** Leaving the screen: the last result reached goes to the game, if none went yet. */
    public void onExit() {
        deliver(result);
    }

    public void showMain() {
        navigator.goBack();
    }

    /** The result page's result goes to the game, then the screen closes. */
    public void onPayResult(PayResult payResult) {
        deliver(payResult);
        // deliver runs before finish, so a later onExit finds delivered set and sends nothing
        // more.
        activity.finish();
    }

    private void deliver(PayResult payResult) {
        if (!delivered) {
            // The flag is set before the call, so every later deliver does nothing.
            delivered = true;
            ((ActivityInitInterface) activity).execCallback(payResult.toJson());
        }
    }

    public static Activity getActivity(PayCenter c) {
        return c.activity;
    }

    public static Intent getPayIntent(PayCenter c) {
        return c.payIntent;
    }

    public static PayNavigator getNavigator(PayCenter c) {
        return c.navigator;
    }

    public static void goBack(PayCenter c) {
        c.showMain();
    }

    public static ViewClickCallback getClickDelegate(PayCenter c) {
        return c.clickDelegate;
    }

    public static APayContainer getContentView(PayCenter c) {
        return c.mainPage;
    }

    public static Context getStatContext(PayCenter c) {
        return c.activity;
    }

    /**
     * The dialog and feedback contexts are both the activity.
     */
    public static Context getDialogContext(PayCenter c) {
        return getStatContext(c);
    }

    public static Context getFeedbackContext(PayCenter c) {
        return getStatContext(c);
    }

    /** 65292: the order is paid; the amount is in fen. */
    public static void showPaySuccess(PayCenter c, String orderId, String amount) {
        // The result is stored before the page shows, so leaving by back or close afterwards
        // delivers this PAID result.
        c.result = new PayResult(PayResult.PAID, "paid", orderId);
        c.successView.show(c.result, amount);
        c.navigator.push(c.successView);
    }

    /** 65293: the order is submitted but not paid. */
    public static void showOrderSubmitted(PayCenter c, String orderId, String statusText) {
        // The status text serves both as the result's text and as the page's message.
        c.result = new PayResult(PayResult.SUBMITTED, statusText, orderId);
        c.submittedView.show(c.result, statusText);
        c.navigator.push(c.submittedView);
    }

    public static void setSuccessView(PayCenter c, PaySuccessView view) {
        c.successView = view;
        // Both result pages report to the same resultListener.
        view.setPayResultListener(c.resultListener);
    }

    public static PaySuccessView getSuccessView(PayCenter c) {
        return c.successView;
    }

    public static void setSubmittedView(PayCenter c, SubmitedOrderView view) {
        c.submittedView = view;
        view.setPayResultListener(c.resultListener);
    }

    public static SubmitedOrderView getSubmittedView(PayCenter c) {
        return c.submittedView;
    }

    public static boolean isLandscape(PayCenter c) {
        return c.landscape;
    }
}
