/*
 * Lays out a result page as a LinearLayout with a title, a detail line and a back button. Callers
 * set the layout mode, register a listener and then call show. The back button hands the result
 * stored by show to that listener. The title comes from a string key, so subclasses reuse the
 * whole page with another title.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.PayResult;
import com.qihoo.obfuscate.PayResultListener;
import com.qihoo.obfuscate.PayStringKeys;
import com.qihoo.obfuscate.PayStrings;

/**
 * The result page of a paid order: title, order id and detail, and a button that hands the result
 * to the game. Mode 65282 lays it out side by side (landscape), 65281 stacked.
 */
public class PaySuccessView extends LinearLayout {
    private final TextView detail;
    /**
     * Stored by show and passed on as is when the button is tapped; it is null until show runs.
     */
    private PayResult result;
    private PayResultListener listener;

    public PaySuccessView(Activity activity, Intent payIntent) {
        this(activity, PayStringKeys.pay_success_title);
    }

    PaySuccessView(Activity activity, PayStringKeys title) {
        super(activity);
        setGravity(Gravity.CENTER);
        TextView titleView = new TextView(activity);
        titleView.setText(PayStrings.get(title));
        titleView.setTextColor(0xFF333333);
        addView(titleView);
        detail = new TextView(activity);
        detail.setTextColor(0xFF686868);
        addView(detail);
        Button back = new Button(activity);
        back.setText(PayStrings.get(PayStringKeys.pay_back_to_game));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before setPayResultListener has been called does nothing.
                if (listener != null) {
                    listener.onPayResult(result);
                }
            }
        });
        addView(back);
    }

    public void setMode(int mode) {
        // Any mode other than 65282, including 65281 or 0, gives the stacked layout.
        setOrientation(mode == 65282 ? HORIZONTAL : VERTICAL);
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        listener = payResultListener;
    }

    /** Shows the result with its detail line. */
    public void show(PayResult payResult, String text) {
        result = payResult;
        // payResult must not be null, since its orderId is read. A null text leaves only the order
        // id and an empty second line. For orderId "A1" and text "ok", the line reads A1, a line
        // break, then ok.
        detail.setText(payResult.orderId + "\n" + (text == null ? "" : text));
    }
}
