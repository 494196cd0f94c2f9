/*
 * Switches a host FrameLayout between the main page and a single result page stacked on it. The
 * main page is hidden while a result page is attached and shown again when it is removed.
 */
package com.garvotor.outsdk.pay.view;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The pages of the pay centre: the menu's page, and at most one result page over it. The current
 * index is the menu's index while its page shows, and -1 while a result page covers it.
 */
public final class PayNavigator {
    private final FrameLayout host;
    private final View main;
    private final int menuIndex;
    /**
     * The attached result page, or null when the main page shows; getCurrentIndex reads its state
     * from this field alone.
     */
    private View top;

    PayNavigator(FrameLayout host, View main, int menuIndex) {
        this.host = host;
        this.main = main;
        this.menuIndex = menuIndex;
    }

    public int getCurrentIndex() {
        return top == null ? menuIndex : -1;
    }

    void push(View page) {
        // Removing the old page first keeps at most one result page in the host, so pushing twice
        // leaves only the second.
        if (top != null) {
            host.removeView(top);
        }
        top = page;
        host.addView(page);
        main.setVisibility(View.GONE);
    }

    /** Back to the menu's page. */
    void goBack() {
        if (top != null) {
            host.removeView(top);
            top = null;
        }
        // Made visible even when nothing was pushed, so repeated calls change nothing further.
        main.setVisibility(View.VISIBLE);
    }
}
