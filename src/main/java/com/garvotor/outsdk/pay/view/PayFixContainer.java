/*
 * Builds the amount part of a pay page whose amount is fixed by the order. It adds a tappable tip
 * line to the page body, fills it from the order's pay_amount, and then scrolls the page to the
 * top. The overrides of buildAmountArea and loadAmount do this work, and loadAmount queues both of
 * its updates with post rather than applying them at once. The public static methods take the
 * container as an argument, so the helper objects given this container can reach the private tip
 * line and the inherited scroll view.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.obfuscate.AmountTextUpdater;
import com.qihoo.obfuscate.FixClickListener;
import com.qihoo.obfuscate.ScrollTopTask;
import com.qihoo.obfuscate.ViewActionListener;

/**
 * The pay page of an order whose amount the game fixed (pay_amount, in fen): the amount shows as a
 * tip line; tapping it shows the line in the tip bubble.
 */
public final class PayFixContainer extends APayContainer {
    /**
     * Created in buildAmountArea, so it is null before then; getTipText and handleFixClick assume
     * that buildAmountArea has already run.
     */
    private TextView tipText;

    public PayFixContainer(Activity activity, Intent payIntent, String payType, ViewActionListener events,
            DialogInterface.OnCancelListener cancelListener) {
        super(activity, payIntent, payType, events, cancelListener);
    }

    @Override
    protected void buildAmountArea(LinearLayout body) {
        tipText = new TextView(activity);
        tipText.setTextColor(0xFF333333);
        tipText.setOnClickListener(new FixClickListener(this));
        body.addView(tipText);
    }

    /** The amount line, when pay_amount is a whole number of fen; then the page scrolls to the top. */
    @Override
    protected void loadAmount() {
        String amount = orderInfo.getStringExtra("pay_amount");
        // Only 1 to 9 digits pass: "600" is shown, while "", "6.00", "-1" or a ten-digit value are
        // dropped and the line stays empty.
        if (amount != null && amount.matches("\\d{1,9}")) {
            post(new AmountTextUpdater(this, amount));
        }
        // Queued whether or not the amount passed, so the page scrolls to the top either way.
        post(new ScrollTopTask(this));
    }

    public static TextView getTipText(PayFixContainer c) {
        return c.tipText;
    }

    public static void handleFixClick(PayFixContainer c) {
        // Passes the line itself and its current text to showTip; the text is empty if no valid
        // amount was loaded.
        c.showTip(c.tipText, c.tipText.getText().toString());
    }

    public static ScrollView getScrollView(PayFixContainer c) {
        return c.scrollView;
    }
}
