/*
 * Shows a draggable floating ball as two overlay windows kept at the same position: the ball with
 * its badge dot, and a dark menu strip under it that is widened and slid out when the ball is
 * tapped. attach adds both windows at the saved or default position. onTouch either drags both
 * windows together and snaps and saves on release, or, on a tap, picks the side the menu opens to
 * and hands the slide to MenuAnimHandler. isMenuOpen, isAnimating, isOnLeft, badgeFlags and the
 * static menuExtent, ballSize and windowManager are shared with MenuAnimHandler and
 * HideAnimThread. The constructor runs before attach, and attach runs before any drag.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.stat.QHStatDo;

import java.util.HashMap;

public final class FloatBallView implements View.OnClickListener, View.OnTouchListener {
    /**
     * Holds the menu items initMenu built, as stat keys each mapped to "1". It is sent with the
     * ball's click event, so the event records which items were on show.
     */
    private HashMap statParams;
    private LinearLayout bbsItem;
    /**
     * Built only when createBadgeItem runs with type 2, so it is null when the service item is not
     * on the menu; every use checks for null.
     */
    ImageView serviceBadge;
    private RelativeLayout serviceItem;
    private LinearLayout giftItem;
    private LinearLayout strategyItem;
    /**
     * Built only when createBadgeItem runs with type 1, so it is null when the message item is not
     * on the menu; every use checks for null.
     */
    ImageView messageBadge;
    private RelativeLayout messageItem;
    private LinearLayout accountItem;

    private ImageView ballImage;
    /**
     * Window content for the ball: the ball image plus badgeDot at its top-right. After attach,
     * its layout params are the window's params.
     */
    RelativeLayout ballLayout;
    /**
     * The second window, kept at the ball's x and y while closed. onTouch widens it when opening;
     * MenuAnimHandler shows it, slides the strip by changing its padding, and hides it after
     * closing.
     */
    RelativeLayout menuLayout;
    /**
     * The strip holding the items. Its ballSize padding on the ball's side keeps items out from
     * under the ball.
     */
    LinearLayout menuItemsLayout;
    /**
     * Dot on the ball that stands for any set badge bit while the menu is closed.
     */
    ImageView badgeDot;
    private Intent intent;
    private ResourceUtils resourceHelper;
    /**
     * Static, so every instance shares it and the last constructor's value wins; MenuAnimHandler
     * uses it too.
     */
    static WindowManager windowManager;
    /**
     * Gets onEnterIdle on each touch down and when the menu has opened. Gets onLeaveIdle after
     * attach, after a drag ends and when the menu has closed.
     */
    FloatCallback callback;

    Context context;

    /**
     * Ball image opacity, either 255 (opaque) or 102 (40%); fadeOut and fadeIn switch only between
     * these two.
     */
    private int alpha;
    /**
     * Raw screen position of the last touch down, used as the origin of the 20 px tap slop in
     * onTouch.
     */
    private int downX;
    private int downY;
    /**
     * Set once a move leaves the slop. On touch up it chooses snapping over opening the menu, and
     * it is cleared after every up.
     */
    private boolean isDragging;
    private boolean isAttached;

    /**
     * Width in px of the menu content beyond the ball: the 10 dp end padding plus one ballSize per
     * item. E.g. ballSize 132 and three items give 30 + 3 × 132 = 426. Static, and reset by each
     * initMenu.
     */
    static int menuExtent = 0;

    /**
     * 44 dp in px: the side of the ball and the width of each menu item. Set by the constructor
     * before initMenu.
     */
    static int ballSize = 0;
    private final int flingThreshold;
    /**
     * The menu's target state. It is set before the slide starts, so it already reads true while
     * the opening slide runs.
     */
    boolean isMenuOpen;
    /**
     * True when the menu extends to the right of the ball, false when it extends to the left. Set
     * on each tap that opens the menu.
     */
    boolean isOnLeft;
    /**
     * Bit 1 for the message item, bit 2 for the service item. Kept while the menu opens and
     * closes, so badges can move between the dot and the items.
     */
    int badgeFlags;

    /**
     * At most one hide sequence runs at a time; scheduleHide drops a finished thread before
     * starting a new one.
     */
    private HideAnimThread animThread = null;
    /**
     * True from the handler's message 1 until message 3, while the menu slides. show, closeMenu
     * and the tap that opens the menu do nothing meanwhile.
     */
    boolean isAnimating;
    /**
     * Pixels the padding moves per 20 ms tick, computed by MenuAnimHandler from menuExtent.
     */
    int animStep = 0;
    /**
     * Created in the constructor with no looper given, so it runs its messages on the thread that
     * builds the view.
     */
    Handler animHandler;

    /**
     * context must supply the window service. intent is kept to start the menu's pages, and
     * callback is told of idle changes.
     */
    public FloatBallView(Context context, Intent intent, FloatCallback callback) {
        this.alpha = 255;
        this.isDragging = false;
        this.isAttached = false;
        this.isMenuOpen = false;
        this.isOnLeft = true;
        this.badgeFlags = 0;
        this.flingThreshold = 50;
        this.isAnimating = false;
        this.animHandler = new MenuAnimHandler(this);
        this.lastX = 0;
        this.lastY = 0;

        this.intent = intent;
        this.callback = callback;
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        this.resourceHelper = ResourceUtils.getInstance(context);
        // Set before initMenu, because item widths and menuExtent are built from it.
        ballSize = DisplayUtils.dipToPx(context, 44.0F);
        initMenu();

        this.ballLayout = new RelativeLayout(context);

        // The ball layout and image are both ballSize square; FIT_XY stretches the drawable to
        // fill the image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ballSize, ballSize);
        this.ballLayout.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(ballSize, ballSize);
        this.ballImage = new ImageView(context);
        this.ballImage.setBackgroundColor(0);
        this.ballImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.ballImage.setImageDrawable(createBallDrawable());
        this.ballImage.setLayoutParams(params);

        // Both listeners are this object. onTouch handles drag and open, and because onTouch
        // returns false the image's click still reaches onClick.
        this.ballImage.setOnClickListener(this);
        this.ballImage.setOnTouchListener(this);
        this.ballLayout.addView(this.ballImage);
        // The 10 dp dot sits at the top-right of the ball, hidden until showBadge sets a bit.
        params = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(context, 10.0F), DisplayUtils.dipToPx(context, 10.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.badgeDot = new ImageView(context);
        this.badgeDot.setLayoutParams(params);
        this.badgeDot.setImageDrawable(ResourceUtils.getDrawable(67108947));
        this.badgeDot.setVisibility(View.GONE);
        this.ballLayout.addView(this.badgeDot);
    }

    /**
     * Builds a plain menu item one ballSize wide: a 16 dp icon over a single-line title ellipsized
     * in the middle, with clicks going to onClick. Each call adds ballSize to menuExtent, so the
     * menu grows by one ball width per item.
     */
    private LinearLayout createMenuItem(String title, int icon, int focusedIcon) {
        LinearLayout linearlayout;
        int iconSize = DisplayUtils.dipToPx(this.context, 16F);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ballSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER_VERTICAL;
        linearlayout = new LinearLayout(this.context);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setLayoutParams(layoutparams);
        linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearlayout.setPadding(0, DisplayUtils.dipToPx(this.context, 4F), 0, 0);
        layoutparams = new LinearLayout.LayoutParams(iconSize, iconSize);
        ImageView imageview = new ImageView(this.context);
        ResourceUtils.setImageStates(imageview, icon, focusedIcon, focusedIcon);
        imageview.setLayoutParams(layoutparams);
        // The icon is neither clickable nor focusable and copies the item's state. A press
        // therefore reaches the item's listener and also changes the icon's state.
        imageview.setClickable(false);
        imageview.setFocusable(false);
        imageview.setDuplicateParentStateEnabled(true);
        linearlayout.addView(imageview);
        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.topMargin = DisplayUtils.dipToPx(this.context, 1.0F);
        TextView textview = new TextView(this.context);
        textview.setText(title);
        textview.setLayoutParams(layoutparams);
        textview.setSingleLine();
        textview.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE);
        textview.setTextSize(DisplayUtils.scaleTextSize(this.context, 10F));
        textview.setTextColor(Color.WHITE);
        textview.setGravity(Gravity.CENTER_HORIZONTAL);
        linearlayout.addView(textview);
        linearlayout.setOnClickListener(this);
        menuExtent += ballSize;
        return linearlayout;
    }

    /**
     * Like createMenuItem, but a RelativeLayout so a 10 dp badge can sit at the top-right. Type 1
     * stores the badge as messageBadge, type 2 as serviceBadge, and any other type gets no badge.
     * A second call with the same type replaces the field. Also adds ballSize to menuExtent.
     */
    private RelativeLayout createBadgeItem(int type, String title, int icon, int focusedIcon) {
        int iconSize = DisplayUtils.dipToPx(context, 16F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ballSize, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(layoutParams);
        layout.setPadding(0, DisplayUtils.dipToPx(context, 5F), 0, 0);

        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconLayoutParams.topMargin = DisplayUtils.dipToPx(context, 4F);
        ImageView iw = new ImageView(context);
        ResourceUtils.setImageStates(iw, icon, focusedIcon, focusedIcon);
        // The id only needs to be unique inside this layout; the title's BELOW rule finds the icon
        // through it.
        iw.setId(1001);
        iw.setLayoutParams(iconLayoutParams);
        iw.setClickable(false);
        iw.setFocusable(false);
        iw.setDuplicateParentStateEnabled(true);
        layout.addView(iw);
        RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textviewParams.addRule(RelativeLayout.BELOW, 1001);
        textviewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textviewParams.topMargin = DisplayUtils.dipToPx(context, 1F);
        TextView tw = new TextView(context);
        tw.setLayoutParams(textviewParams);
        tw.setText(title);
        tw.setSingleLine();
        tw.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE);
        tw.setTextSize(DisplayUtils.scaleTextSize(context, 10F));
        tw.setTextColor(Color.WHITE);
        tw.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(tw);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(context, 10F), DisplayUtils.dipToPx(context, 10F));
        // The badge sits 5 dp in from the item's right edge, hidden until showBadge or
        // MenuAnimHandler shows it.
        badgeParams.rightMargin = DisplayUtils.dipToPx(context, 5F);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switch (type) {
            case 1:
                messageBadge = new ImageView(context);
                messageBadge.setLayoutParams(badgeParams);
                messageBadge.setImageDrawable(ResourceUtils.getDrawable(67108947));
                messageBadge.setVisibility(View.GONE);
                layout.addView(messageBadge);
                break;
            case 2:
                serviceBadge = new ImageView(context);
                serviceBadge.setLayoutParams(badgeParams);
                serviceBadge.setImageDrawable(ResourceUtils.getDrawable(67108947));
                serviceBadge.setVisibility(View.GONE);
                layout.addView(serviceBadge);
                break;
            default:
                break;
        }
        layout.setOnClickListener(this);
        menuExtent += ballSize;
        return layout;
    }

    /**
     * Moves the ball's window. After attach the layout's params are the window's params, so
     * editing x and y and calling updateViewLayout moves the window.
     */
    private void moveBall(int x, int y) {
        WindowManager.LayoutParams layoutparams = (android.view.WindowManager.LayoutParams) this.ballLayout.getLayoutParams();
        if (layoutparams != null) {
            layoutparams.x = x;
            layoutparams.y = y;
            windowManager.updateViewLayout(this.ballLayout, layoutparams);
        }
    }

    /**
     * Opens url through PageLauncher with the same fixed source tag onClick uses; a null or empty
     * url does nothing.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            PageLauncher.open(context, intent, url, "fuchuang");
        }
    }

    /**
     * Same as moveBall, for the menu window; onTouch calls it so the menu follows the ball.
     */
    private void moveMenu(int x, int y) {
        WindowManager.LayoutParams layoutparams = (android.view.WindowManager.LayoutParams) this.menuLayout.getLayoutParams();
        if (layoutparams != null) {
            layoutparams.x = x;
            layoutparams.y = y;
            windowManager.updateViewLayout(this.menuLayout, layoutparams);
        }
    }

    /**
     * Stores the position under the keys attach reads. commit writes synchronously before
     * returning.
     */
    private void savePosition(int x, int y) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("position_x", x);
        editor.putInt("position_y", y);
        editor.commit();
    }

    /**
     * Builds the menu content from PayConfig. Each code in getFloatMenuOrder from 1 to 6 builds
     * its item only if its flags are on; codes 2 and 5 need both the enabled and the shown flag.
     * Unknown codes are skipped. A code listed twice builds two items, and the field keeps the
     * later one.
     */
    private void initMenu() {
        RelativeLayout.LayoutParams layoutparams;
        int endPadding = DisplayUtils.dipToPx(context, 10F);
        this.menuLayout = new RelativeLayout(this.context);
        // The menu is one ball high and hidden until MenuAnimHandler starts a slide.
        this.menuLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ballSize));
        this.menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.menuLayout.setVisibility(View.GONE);
        this.menuItemsLayout = new LinearLayout(this.context);
        this.menuItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.menuItemsLayout.setGravity(Gravity.CENTER_VERTICAL);
        float gradientRadius = (float) (Math.sqrt(2D) * 60D);
        // ballSize / 2 is integer division, so 131 gives 65. All eight entries (x and y radius of
        // four corners) use it, rounding the strip's ends to the ball's curve.
        float cornerRadius = ballSize / 2;
        float radii[] = new float[8];
        radii[0] = cornerRadius;
        radii[1] = cornerRadius;
        radii[2] = cornerRadius;
        radii[3] = cornerRadius;
        radii[4] = cornerRadius;
        radii[5] = cornerRadius;
        radii[6] = cornerRadius;
        radii[7] = cornerRadius;
        GradientDrawable gradientdrawable = new GradientDrawable();
        // Black at alpha 0xdd (221 of 255).
        gradientdrawable.setColor(0xdd000000);
        gradientdrawable.setShape(GradientDrawable.RECTANGLE);
        gradientdrawable.setGradientRadius(gradientRadius);
        gradientdrawable.setCornerRadii(radii);
        this.menuItemsLayout.setBackgroundDrawable(gradientdrawable);
        // Leaves a ballSize gap on the left for a menu that opens to the right of the ball;
        // MenuAnimHandler moves the gap to the right for the other side.
        this.menuItemsLayout.setPadding(ballSize, 0, endPadding, 0);
        layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.menuItemsLayout.setLayoutParams(layoutparams);
        // Reset because the field is static; without it, building a second view would add its
        // items on top of the first one's width.
        menuExtent = endPadding;
        this.statParams = new HashMap<>();
        this.menuLayout.addView(this.menuItemsLayout);
        // Items appear on the strip in the order of codes in the array, and statParams gets one
        // key per built item.
        for (int i = 0; i < PayConfig.getFloatMenuOrder(context).length; i++) {
            switch (PayConfig.getFloatMenuOrder(context)[i]) {
                case 1:
                    if (PayConfig.isBbsEnabled(context)) {
                        bbsItem = createMenuItem("\u8BBA\u575B", 67108950, 67108951);
                        menuItemsLayout.addView(bbsItem);
                        statParams.put("360PaySdk_float_bbs_show", "1");
                    }
                    break;

                case 2:
                    if (PayConfig.isServiceEnabled(context) && PayConfig.isServiceShown(context)) {
                        serviceItem = createBadgeItem(2, "\u5BA2\u670D", 67108956, 67108957);
                        menuItemsLayout.addView(serviceItem);
                        statParams.put("360PaySdk_float_service_show", "1");
                    }
                    break;

                case 3:
                    if (PayConfig.isGiftEnabled(context)) {
                        giftItem = createMenuItem("\u793C\u5305", 67108954, 67108955);
                        menuItemsLayout.addView(giftItem);
                        statParams.put("360PaySdk_float_gift_show", "1");
                    }
                    break;

                case 4:
                    if (PayConfig.isStrategyEnabled(context)) {
                        strategyItem = createMenuItem("\u653B\u7565", 67108952, 67108953);
                        menuItemsLayout.addView(strategyItem);
                        statParams.put("360PaySdk_float_strategy_show", "1");
                    }
                    break;

                case 5:
                    if (PayConfig.isMessageEnabled(context) && PayConfig.isMessageShown(context)) {
                        messageItem = createBadgeItem(1, "\u6D88\u606F", 67108958, 67108959);
                        menuItemsLayout.addView(messageItem);
                        statParams.put("360PaySdk_float_message_show", "1");
                    }
                    break;

                case 6:
                    if (PayConfig.isAccountEnabled(context)) {
                        accountItem = createMenuItem("\u8D26\u6237", 67108948, 67108949);
                        menuItemsLayout.addView(accountItem);
                        statParams.put("360PaySdk_float_acount_show", "1");
                    }
                    break;
            }
        }

    }

    /**
     * Closes the menu. If it is open (isMenuOpen), the flag is cleared and
     * the closing slide starts. Returns false only while a slide is running, and true otherwise,
     * even if nothing was open.
     */
    final boolean closeMenu() {
        boolean flag = false;
        if (isAnimating) {
            flag = false;
        } else {
            if (isMenuOpen) {
                isMenuOpen = false;
                // Only queues message 1; isAnimating turns true when the handler runs it. The
                // cleared flag already stops a second call from queuing another slide.
                animHandler.sendEmptyMessage(1);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * TYPE_PHONE makes the window float over the game's activity. Not focusable, so keys stay with
     * the game; not touch modal, so touches outside pass through. Top-left gravity makes x and y
     * offsets from the screen's top-left. Each call returns a new object, so the two windows never
     * share params.
     */
    private static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams p = new android.view.WindowManager.LayoutParams();
        p.type = WindowManager.LayoutParams.TYPE_PHONE;
        p.format = PixelFormat.RGBA_8888;
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        p.width = ballSize;
        p.height = ballSize;
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.windowAnimations = 0;
        p.layoutAnimationParameters = null;
        return p;
    }

    private SharedPreferences getPrefs() {
        return this.context.getSharedPreferences("settings_position", Context.MODE_PRIVATE);
    }

    /**
     * Android picks the first entry whose states match. The pressed and focused entries must come
     * before the plain enabled one, which would otherwise also match a pressed ball; the empty
     * array matches anything left. If loading throws, null is returned and the ball image has no
     * drawable.
     */
    private StateListDrawable createBallDrawable() {
        StateListDrawable drawable;
        try {
            Drawable normalBtn, defaultBtn, focuseBtn;
            normalBtn = ResourceUtils.getDrawable(134217919);
            focuseBtn = ResourceUtils.getDrawable(134217920);
            defaultBtn = ResourceUtils.getDrawable(134217920);
            drawable = new StateListDrawable();
            drawable.addState(new int[]{
                    android.R.attr.state_pressed, android.R.attr.state_enabled
            }, focuseBtn);
            drawable.addState(new int[]{
                    android.R.attr.state_enabled, android.R.attr.state_focused
            }, focuseBtn);
            drawable.addState(new int[]{
                android.R.attr.state_enabled
            }, normalBtn);
            drawable.addState(new int[]{
                android.R.attr.state_focused
            }, focuseBtn);
            drawable.addState(new int[0], defaultBtn);
        }
        catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }



    /**
     * Starts the hide sequence on a background thread only while the ball is visible. A finished
     * thread is dropped, since a Thread cannot be started twice. One still running is left alone,
     * so repeated calls start nothing new.
     */
    public final void scheduleHide() {
        if (ballLayout.getVisibility() == View.VISIBLE) {
            if (animThread != null && !animThread.isRunning()) {
                animThread = null;
            }
            if (animThread == null) {
                animThread = new HideAnimThread(this);
                animThread.start();
            }
        }
    }

    /**
     * Adds flag's bits to badgeFlags. With the menu open it shows the matching item badges,
     * otherwise the ball's dot; e.g. showBadge(3) with the menu open shows both item badges.
     */
    public final void showBadge(int flag) {
        badgeFlags = badgeFlags | flag;
        if (isMenuOpen) {
            if ((flag & 1) == 1 && messageBadge != null)
                messageBadge.setVisibility(View.VISIBLE);
            if ((flag & 2) == 2 && serviceBadge != null)
                serviceBadge.setVisibility(View.VISIBLE);
        } else
        if (badgeDot != null)
            badgeDot.setVisibility(View.VISIBLE);
    }

    /**
     * Makes a ball hidden by the hide sequence visible again, unless a slide is running.
     */
    public final void show() {
        if (isAnimating) {
            return;
        }
        if (ballLayout.getVisibility() == View.GONE)
            ballLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the item badges for flag's bits and clears those bits. The ball's dot goes only once
     * no bit is left; e.g. badgeFlags 3 and hideBadge(1) leave 2, so the dot stays.
     */
    public final void hideBadge(int flag) {
        if ((flag & 1) == 1 && messageBadge != null)
            messageBadge.setVisibility(View.GONE);
        if ((flag & 2) == 2 && serviceBadge != null)
            serviceBadge.setVisibility(View.GONE);
        badgeFlags = badgeFlags & ~flag;
        if (badgeFlags == 0 && badgeDot != null)
            badgeDot.setVisibility(View.GONE);
    }

    /**
     * Dims the ball to 102 of 255 only while the menu is closed and the ball is opaque; fadeIn
     * undoes it only from that dimmed value.
     */
    public final void fadeOut() {
        if (!isMenuOpen && alpha == 255) {
            alpha = 102;
            ballImage.setAlpha(alpha);
        }
    }

    public final void fadeIn() {
        if (alpha == 102) {
            alpha = 255;
            ballImage.setAlpha(alpha);
        }
    }

    /**
     * Adds both windows once; later calls return until detach. A missing key (-1) puts the ball at
     * the left edge, centered vertically: a 1920 px display and ballSize 132 give y = 894. The
     * show event and onLeaveIdle happen even if adding a window throws, and then isAttached stays
     * false.
     */
    public final void attach() {
        if (isAttached) {
            return;
        }
        QHStatDo.event("360PaySdk_float_show", null);
        int x = getPrefs().getInt("position_x", -1);
        int y = getPrefs().getInt("position_y", -1);
        if (x < 0 || y < 0) {
            int h = windowManager.getDefaultDisplay().getHeight();
            x = 0;
            y = (h - ballSize) / 2;
        }

        try {
            android.view.WindowManager.LayoutParams params = createWindowParams();
            params.x = x;
            params.y = y;
            // The menu window is added first, so the ball's window, added after it at the same
            // position, stacks above it.
            windowManager.addView(menuLayout, params);
            params = createWindowParams();
            params.x = x;
            params.y = y;
            windowManager.addView(ballLayout, params);
            isAttached = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        callback.onLeaveIdle();
    }

    public final boolean isAttachedState() {
        return isAttached;
    }

    /**
     * Removes the ball window, then the menu window; if the first removal throws, the second is
     * skipped. isAttached is cleared either way, so attach can add them again.
     */
    public final void detach() {
        try {
            windowManager.removeView(ballLayout);
            windowManager.removeView(menuLayout);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        isAttached = false;
    }

    /**
     * Without a network connection only a toast shows and the menu is left as it is. Otherwise the
     * menu closes and the item is found by comparing the view with the stored item fields. A view
     * matching none, such as the ball image, only closes the menu.
     */
    @Override
    public final void onClick(View view) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.show(context, ResourceUtil.getString(StringRes.network_not_connected), Toast.LENGTH_SHORT);
            return;
        }
        closeMenu();
        if (view == bbsItem) {
            QHStatDo.event("360PaySdk_float_bbs_click", null);
            String url = PayConfig.getBbsUrl(context);
            PageLauncher.open(context, intent, url, "fuchuang");
        } else
        if (view == serviceItem) {
            QHStatDo.event("360PaySdk_float_service_click", null);
            hideBadge(2);
            String url = PayConfig.getServiceUrl(context);
            // With no service URL, a copy of the launch intent gets function_code 24 and starts
            // the named container activity. NEW_TASK is set because the context may not be an
            // activity. A failed start is printed and dropped.
            if (TextUtils.isEmpty(url)) {
                Intent serviceIntent = (Intent)intent.clone();
                serviceIntent.putExtra("function_code", 24);
                serviceIntent.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(serviceIntent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PageLauncher.open(context, intent, url, "fuchuang");
            }
        } else
        if (view == giftItem) {
            QHStatDo.event("360PaySdk_float_gift_click", null);
            openUrl(PayConfig.getGiftUrl(context));
        } else
        if (view == strategyItem) {
            QHStatDo.event("360PaySdk_float_strategy_click", null);
            openUrl(PayConfig.getStrategyUrl(context));
        } else
        if (view == messageItem) {
            QHStatDo.event("360PaySdk_float_message_click", null);
            hideBadge(1);
            ReadRecordStore.getInstance(context).openMessages(context);
        } else
        if (view == accountItem) {
            QHStatDo.event("360PaySdk_float_acount_click", null);
            openUrl(PayConfig.getAccountUrl(context));
        }
    }

    /**
     * Raw position at the previous move, so each move shifts the ball by the change since then.
     */
    private int lastX;
    private int lastY;

    /**
     * Always returns false, so the image's own click handling still runs after this listener.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            // Any touch down tells the callback and sets both the slop origin and the drag origin.
            callback.onEnterIdle();
            downX = lastX = (int) event.getRawX();
            downY = lastY = (int) event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            // While the menu is open, moves are ignored: the ball cannot be dragged, and the up
            // closes the menu.
            if (!isMenuOpen) {
                // small movements are treated as a tap, not a drag
                if (Math.abs(downX - event.getRawX()) < 20F && Math.abs(downY - event.getRawY()) < 20F) {
                    break;
                }
                int newX = (int) event.getRawX();
                int newY = (int) event.getRawY();
                // On the first move past the slop, lastX still holds the down point, so the ball
                // jumps by the whole distance moved so far.
                int dx = newX - lastX;
                int dy = newY - lastY;
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) ballLayout.getLayoutParams();
                if (params != null) {
                    // Clamped at 0 only on the left and top; the far edges are handled by the snap
                    // on touch up.
                    params.x = Math.max(dx + params.x, 0);
                    params.y = Math.max(params.y + dy, 0);
                    windowManager.updateViewLayout(ballLayout, params);
                    moveMenu(params.x, params.y);
                }
                lastX = newX;
                lastY = newY;
                isDragging = true;
                return false;
            }
            break;

        case MotionEvent.ACTION_UP:
            if (!isDragging) {
                if (isMenuOpen) {
                    closeMenu();
                } else if (!isAnimating) {
                    QHStatDo.event("360PaySdk_float_click", statParams);
                    // While closed, the menu window holds the same x and y as the ball, so its
                    // params serve as the ball's position here.
                    android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) menuLayout.getLayoutParams();
                    if (params != null) {
                        Display display = windowManager.getDefaultDisplay();
                        int screenWidth = display.getWidth();
                        int screenCenterX = screenWidth / 2;
                        // Saved before the shift below, so the stored point is the ball's spot,
                        // not the menu's.
                        savePosition(params.x, params.y);
                        // Picks the side. E.g. width 1080, ballSize 132, menuExtent 426: x = 300
                        // gives 858 < 1080, so the menu opens right. x = 900 fails that but is
                        // past 426, so the window moves to 474 and the menu opens left, ending at
                        // the ball.
                        if (params.x + ballSize + menuExtent < screenWidth) {
                            isOnLeft = true;
                        } else if (params.x > menuExtent) {
                            params.x -= menuExtent;
                            isOnLeft = false;
                        } else if (params.x + ballSize / 2 <= screenCenterX) {
                            int dx = Math.abs((screenWidth - params.x) - menuExtent - ballSize);
                            params.x = Math.max(params.x - dx, 0);
                            isOnLeft = true;
                        } else {
                            params.x = Math.max(params.x - menuExtent, 0);
                            isOnLeft = false;
                        }
                        // Widened to the ball plus the menu; message 3 of the close shrinks it
                        // back to ballSize.
                        params.width = menuExtent + ballSize;
                        windowManager.updateViewLayout(menuLayout, params);
                        // The ball goes to the window's start when the menu opens right, or to its
                        // end when it opens left; in the first two cases that is where the ball
                        // already was.
                        if (isOnLeft) {
                            moveBall(params.x, params.y);
                        } else {
                            moveBall(params.x + menuExtent, params.y);
                        }
                        if (!isMenuOpen) {
                            isMenuOpen = true;
                            animHandler.sendEmptyMessage(1);
                        }
                    }
                }
            } else {
                // Drag end: snap to a near edge, save the position, bring the menu under the ball
                // and tell the callback.
                android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) ballLayout.getLayoutParams();
                if (params != null) {
                    int dw, dh;
                    Display display = windowManager.getDefaultDisplay();
                    // Display.getSize exists from API 13; older systems use the deprecated width
                    // and height.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        Point size = new Point();
                        display.getSize(size);
                        dw = size.x;
                        dh = size.y;
                    } else {
                        dw = display.getWidth();
                        dh = display.getHeight();
                    }

                    // E.g. dw 1080 and ballSize 132 put x ≤ 132 at 0 and x ≥ 816 at 948, and leave
                    // x between them as it is; y snaps the same way against dh.
                    if (params.x <= ballSize)
                        params.x = 0;
                    else
                    if (params.x >= dw - ballSize * 2)
                        params.x = dw - ballSize;
                    if (params.y <= ballSize)
                        params.y = 0;
                    else
                    if (params.y >= dh - ballSize * 2)
                        params.y = dh - ballSize;
                    savePosition(params.x, params.y);
                    windowManager.updateViewLayout(ballLayout, params);
                    moveMenu(params.x, params.y);
                    callback.onLeaveIdle();
                }
            }
            // Cleared on every up, so the next touch starts as a tap.
            isDragging = false;
            break;
        }
        return false;
    }
}
