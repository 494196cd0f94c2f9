/*
 * Horizontal translucent bar that shows one message title on a single line, next to a fixed "详情
 * >>" label. setMsg stores the MessageItem and displays its title, and reset clears both. A click
 * anywhere on the bar goes to a FloatWindowClickListener built with this window. The static
 * getListener(window) and getMsg(window) expose the private listener and message to code that
 * holds only a window reference.
 */
package com.garvotor.outsdk.support.systemmessage.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.FloatWindowClickListener;
import com.qihoo.obfuscate.MessageItem;
import com.qihoo.obfuscate.MessageSelectListener;
import com.qihoo.obfuscate.ViewUtil;

public class MessageFloatWindow extends LinearLayout {

    private MessageSelectListener listener;

    private TextView                          msgText;

    private MessageItem msg;

    public final MessageItem getMsg() {
        return this.msg;
    }

    public void setListener(MessageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * msg must be non-null because its title is read directly. The call replaces any message shown
     * before.
     */
    public void setMsg(MessageItem msg) {
        this.msg = msg;
        this.msgText.setText(msg.title);
    }

    @SuppressWarnings("deprecation")
    public MessageFloatWindow(Context context) {
        super(context);
        Context c = getContext();
        // #99000000 is black at alpha 0x99 (153 of 255, about 60% opaque), so the content behind
        // stays partly visible.
        this.setBackgroundColor(Color.parseColor("#99000000"));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.HORIZONTAL);

        msgText = new TextView(c);
        int leftMargin = ViewUtil.dip2px(c, 14);
        int rightMargin = ViewUtil.dip2px(c, 65);
        // Width 0 with weight 1 gives the title all the width the detail label leaves free. The
        // 65dp right margin keeps a fixed gap before that label.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        lp.weight = 1;
        msgText.setLayoutParams(lp);
        // A single line with END ellipsizing cuts a long title with "…" instead of wrapping it and
        // growing the bar's height.
        msgText.setSingleLine(true);
        msgText.setEllipsize(TextUtils.TruncateAt.END);
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        msgText.setTextColor(Color.parseColor("#ffffff"));
        msgText.setIncludeFontPadding(false);
        addView(msgText);

        TextView detailTextView = new TextView(c);
        LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = ViewUtil.dip2px(c, 9);
        detailTextView.setLayoutParams(params);
        detailTextView.setTextColor(Color.parseColor("#ffffff"));
        detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        detailTextView.setIncludeFontPadding(false);
        detailTextView.setText("详情 >>");
        detailTextView.setSingleLine(true);
        addView(detailTextView);

        // The listener sits on the whole bar rather than only the detail label, so a tap anywhere
        // on the bar triggers it.
        this.setOnClickListener(new FloatWindowClickListener(this));
    }

    public static MessageSelectListener getListener(MessageFloatWindow window) {
        return window.listener;
    }

    public static MessageItem getMsg(MessageFloatWindow window) {
        return window.msg;
    }

    /** Clears the message and its title, so the window can be shown again with another one. */
    public void reset() {
        // After reset, getMsg returns null until setMsg is called again.
        this.msg = null;
        this.msgText.setText("");
    }
}
