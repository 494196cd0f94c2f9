/*
 * Builds a grey, centred panel with a tip line and an underlined refresh link. showNoNetwork
 * switches the tip and shows the panel. A tap on the link runs refresh, which hides the panel and
 * then calls the listener, while reset puts back the first tip. Text and visibility are set apart:
 * reset changes only the text and refresh only the visibility.
 */
package com.garvotor.outsdk.utils.web.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.obfuscate.ViewUtil;
import com.qihoo.obfuscate.WebViewRefreshListener;

/**
 * The view WebViewer shows instead of a page that could not be opened: a tip and a refresh
 * link. The refresh hides the view and calls the refresh listener. It covers the page and takes
 * its taps.
 */
public class NotOpenView extends LinearLayout
{

    private static final String TIP_FAILED = "网络异常，等会儿再试吧";
    private static final String TIP_NO_NETWORK = "无法连接到网络，请检查您的手机网络设置！";
    private final TextView mTipView;
    private WebViewRefreshListener mRefreshListener;

    public NotOpenView(Activity activity)
    {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#e0e0e0"));
        setClickable(true);
        mTipView = new TextView(activity);
        mTipView.setTextColor(Color.BLACK);
        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView refreshView = new TextView(activity);
        refreshView.setTextColor(Color.BLACK);
        refreshView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
        // Html.fromHtml turns the u tag into an underline, so the text reads as a link.
        refreshView.setText(Html.fromHtml("<u>点击此处刷新</u>"));
        refreshView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                refresh();
            }
        });
        LayoutParams refreshParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refreshParams.topMargin = ViewUtil.dip2px(activity, 10.0F);
        addView(refreshView, refreshParams);
        // Called so that the tip is never empty, even if showNoNetwork is never used.
        reset();
    }

    public void setOnRefreshWebview(WebViewRefreshListener listener)
    {
        mRefreshListener = listener;
    }

    /**
     * Back to the first state: the tip of a page that failed to open.
     */
    public void reset()
    {
        // Visibility is left as it is, so a panel already shown stays shown with the new tip.
        mTipView.setText(TIP_FAILED);
    }

    /**
     * Shown while the network is down, with the no-network tip.
     */
    public void showNoNetwork()
    {
        mTipView.setText(TIP_NO_NETWORK);
        setVisibility(View.VISIBLE);
    }

    public void refresh()
    {
        // Hidden before the listener runs, so a listener that finds the network still down can
        // call showNoNetwork to show the panel again.
        setVisibility(View.GONE);
        // Without a listener, the tap only hides the panel.
        if (mRefreshListener != null)
            mRefreshListener.onRefresh();
    }
}
