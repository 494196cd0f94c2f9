/*
 * Builds the message-centre panel: a back button, a title, an unread counter, a message list with
 * a load-more footer (or an empty placeholder with a retry link), a mark-all-read link, and a
 * progress overlay. refresh loads the first page through a MessageListTask. loadMessages requests
 * the next page from lastMsgId while hasMore is set, triggered when scrolling nears the end of the
 * list. Listener and callback objects receive this window when they are built, and the static
 * methods expose its private fields and steps to them. The constructor marks the window open in
 * MessageCenter, and markAllAsRead saves the read ids and marks it closed.
 */
package com.garvotor.outsdk.support.systemmessage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.obfuscate.ActionCallback;
import com.qihoo.obfuscate.LoadMessagesCallback;
import com.qihoo.obfuscate.MessageCenter;
import com.qihoo.obfuscate.MessageListAdapter;
import com.qihoo.obfuscate.MessageListTask;
import com.qihoo.obfuscate.NetworkUtils;
import com.qihoo.obfuscate.PageLauncher;
import com.qihoo.obfuscate.RefreshMessagesCallback;
import com.qihoo.obfuscate.ScrollLoadListener;
import com.qihoo.obfuscate.StringKey;
import com.qihoo.obfuscate.StringLoader;
import com.qihoo.obfuscate.WindowButtonClickListener;
import com.qihoo.obfuscate.WindowListListener;
import com.qihoo.obfuscate.WindowLoadMoreListener;
import com.qihoo.obfuscate.ToastUtil;
import com.qihoo.obfuscate.ViewUtil;
import com.qihoo.obfuscate.Session;
import com.qihoo.obfuscate.ResourceUtils;
import com.garvotor.outsdk.component.ProgressView;

import java.util.List;

public class SystemMessageWindow extends FrameLayout{

    /**
     * The adapter is built with a WindowListListener that holds this window, so list events can
     * reach it.
     */
    private MessageListAdapter adapter;
    /**
     * Kept at zero or above by updateUnreadText and decreaseUnreadCount. onMarkAllRead uses it to
     * choose between a toast and marking the messages read.
     */
    private int                unreadCount = 0;

    private TextView           backButton;
    private TextView           unreadText;
    private TextView           refreshText;

    private TextView           markAllReadText;
    private SystemMessageListFooterView footerView;
    /**
     * Cursor passed as the second task argument when loading the next page. refresh passes null in
     * its place instead.
     */
    private String             lastMsgId;
    /**
     * Starts false, so loadMessages does nothing until setHasMore stores true.
     */
    private boolean            hasMore     = false;

    private View                          emptyView;
    private ListView                      listView;
    private ProgressView progressView;
    private ActionCallback callback;
    /**
     * One listener serves the back, mark-all and retry views. getBackButton, getMarkAllReadText
     * and getRefreshText expose those views outside the class.
     */
    private OnClickListener               clickListener = new WindowButtonClickListener(this);

    public SystemMessageWindow(Context context, ActionCallback callback) {
        super(context);
        this.callback = callback;
        this.adapter = new MessageListAdapter(context, new WindowListListener(this));
        Context c = this.getContext();
        LinearLayout rootContainer = new LinearLayout(c);
        rootContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rootContainer);

        rootContainer.setPadding(0, ViewUtil.dip2px(c, 3), 0, 0);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setBackgroundColor(Color.TRANSPARENT);


        backButton = new TextView(c);
        ResourceUtils.init(c);
        ResourceUtils.setBackground(backButton, -2013265734);
        LinearLayout.LayoutParams paramsb = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsb.gravity = Gravity.RIGHT;
        backButton.setLayoutParams(paramsb);
        backButton.setPadding(ViewUtil.dip2px(c, 26), ViewUtil.dip2px(c, 8), ViewUtil.dip2px(c, 17), ViewUtil.dip2px(c, 8));
        backButton.setIncludeFontPadding(false);
        backButton.setGravity(Gravity.CENTER);
        backButton.setSingleLine(true);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        backButton.setTextColor(Color.WHITE);
        backButton.setText("返回游戏");
        rootContainer.addView(backButton);

        LinearLayout body = new LinearLayout(c);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setLayoutParams(layoutParams);
        ResourceUtils.init(c);
        ResourceUtils.setBackground(body, -2013265733);

        TextView tabTitleText = new TextView(c);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.topMargin = ViewUtil.dip2px(c, 24);
        tp.gravity = Gravity.CENTER_HORIZONTAL;
        tabTitleText.setLayoutParams(tp);
        tabTitleText.setIncludeFontPadding(false);
        tabTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        tabTitleText.setTextColor(Color.parseColor("#e37222"));
        tabTitleText.getPaint().setFakeBoldText(true);
        tabTitleText.setText("消息详情");
        body.addView(tabTitleText);

        unreadText = new TextView(c);
        LinearLayout.LayoutParams unreadTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        unreadTextLp.topMargin = ViewUtil.dip2px(c, 7);
        unreadTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        unreadText.setLayoutParams(unreadTextLp);
        unreadText.setIncludeFontPadding(false);
        unreadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        unreadText.setTextColor(Color.parseColor("#855831"));

        body.addView(unreadText);

        FrameLayout msgListLayout = new FrameLayout(c);
        // Height 0 with weight 1 lets the list area take the vertical space left after the title,
        // the unread text and the mark-all link.
        LinearLayout.LayoutParams msgListLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                ViewUtil.dip2px(c, 0));
        msgListLayoutParams.weight = 1;
        msgListLayoutParams.leftMargin = ViewUtil.dip2px(c, 6);
        msgListLayoutParams.rightMargin = ViewUtil.dip2px(c, 6);
        msgListLayoutParams.topMargin = ViewUtil.dip2px(c, 23);
        msgListLayout.setLayoutParams(msgListLayoutParams);

        LinearLayout emptyRoot;
        TextView     emptyTitle;

        emptyRoot = new LinearLayout(c);
        emptyRoot.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyRoot.setOrientation(LinearLayout.VERTICAL);
        emptyRoot.setGravity(Gravity.CENTER);

        emptyTitle = new TextView(c);
        emptyTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        emptyTitle.setTextColor(Color.parseColor("#ffca22"));
        emptyTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        emptyTitle.setText("您目前还没有消息");
        emptyRoot.addView(emptyTitle);

        refreshText = new TextView(c);
        LinearLayout.LayoutParams refreshTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        refreshTextLp.topMargin = ViewUtil.dip2px(c, 10);
        refreshText.setLayoutParams(refreshTextLp);
        refreshText.setTextColor(Color.parseColor("#e37222"));
        refreshText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        refreshText.setText(Html.fromHtml("<u>点击此处重新获取</u>"));
        emptyRoot.addView(refreshText);

        // The empty placeholder and the list share one FrameLayout. showEmptyView and showListView
        // each make one of them visible and hide the other.
        emptyView = emptyRoot;

        msgListLayout.addView(emptyView);

        listView = new ListView(c);
        listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The divider is the empty-title yellow #ffca22 at alpha 0x19 (25 of 255, about 10%
        // opaque).
        listView.setDivider(new ColorDrawable(0x19ffca22));
        listView.setDividerHeight(ViewUtil.dip2px(c, 1.5f));
        listView.setFooterDividersEnabled(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The footer spans the list width and is 40dp tall. It is added before setAdapter, which
        // ListView required for footers before API 19.
        footerView = new SystemMessageListFooterView(c, LayoutParams.FILL_PARENT, ViewUtil.dip2px(c, 40));
        footerView.setCallback(new WindowLoadMoreListener(this));
        listView.addFooterView(footerView);
        listView.setAdapter(this.adapter);
        // While scrolling, the ScrollLoadListener, built with this window, can drive onListScroll,
        // which decides whether to fetch the next page.
        listView.setOnScrollListener(new ScrollLoadListener(this));

        msgListLayout.addView(listView);

        body.addView(msgListLayout);

        markAllReadText = new TextView(c);
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rp.gravity = Gravity.RIGHT;
        rp.topMargin = ViewUtil.dip2px(c, 10);
        rp.bottomMargin = ViewUtil.dip2px(c, 14);
        rp.rightMargin = ViewUtil.dip2px(c, 12);
        markAllReadText.setLayoutParams(rp);
        markAllReadText.setIncludeFontPadding(false);
        markAllReadText.setPadding(ViewUtil.dip2px(c, 10), ViewUtil.dip2px(c, 3), ViewUtil.dip2px(c, 10), ViewUtil.dip2px(c, 3));
        markAllReadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        markAllReadText.setTextColor(Color.parseColor("#7fe37222"));
        markAllReadText.setText(Html.fromHtml("<u>全部标记为已读</u>"));
        ResourceUtils.init(c);
        ResourceUtils.setStateBackground(markAllReadText, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0x19ffca22),
                new ColorDrawable(Color.TRANSPARENT));
        body.addView(markAllReadText);
        rootContainer.addView(body);

        // Added last to this FrameLayout, so the overlay draws over the whole panel. Its
        // background is dark grey at alpha 80 of 255.
        this.progressView = new ProgressView(c);
        this.progressView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
        this.progressView.setTip(StringLoader.get(StringKey.loading_tip));
        this.addView(this.progressView);

        //默认显示
        showEmptyView();

        //注册窗体各种控件的点击事件
        this.backButton      .setOnClickListener(this.clickListener);
        // The mark-all and retry views share the click listener with the back button.
        this.markAllReadText .setOnClickListener(this.clickListener);
        this.refreshText     .setOnClickListener(this.clickListener);

        // Paired with markAllAsRead, which sets the open flag back to false.
        MessageCenter.getInstance(context).setWindowOpen(true);
    }

    public static TextView getBackButton(SystemMessageWindow window) {
        return window.backButton;
    }

    private void updateUnreadText(int unread) {
        // Negative input is clamped, so, for example, -3 shows "0条未读消息".
        this.unreadCount = unread < 0 ? 0 : unread;
        String text = String.format("%d条未读消息", this.unreadCount);
        this.unreadText.setText(text);
    }

    public static void setUnreadCount(SystemMessageWindow window, int unread) {
        window.updateUnreadText(unread);
    }

    public static void openPage(SystemMessageWindow window, String url) {
        PageLauncher.launch(window.mContext, new Intent(), url, "xiaoxi");
    }

    public static void setMessages(SystemMessageWindow window, List list) {
        // Replaces the whole list rather than appending, then notifies the ListView so it redraws.
        window.adapter.clearItems();
        window.adapter.addItems(list);
        window.adapter.notifyDataSetChanged();
    }

    public static boolean setHasMore(SystemMessageWindow window, boolean hasMore) {
        window.hasMore = hasMore;
        return hasMore;
    }

    public static ActionCallback getCallback(SystemMessageWindow window) {
        return window.callback;
    }

    public static String setLastMsgId(SystemMessageWindow window, String lastMsgId) {
        window.lastMsgId = lastMsgId;
        return lastMsgId;
    }

    public static TextView getMarkAllReadText(SystemMessageWindow window) {
        return window.markAllReadText;
    }

    public static void onMarkAllRead(SystemMessageWindow window) {
        // With no unread messages it only shows a toast. Otherwise the adapter marks every item
        // read and the counter drops to 0.
        if (window.unreadCount <= 0) {
            ToastUtil.show(window.mContext, "没有未读消息了", Toast.LENGTH_SHORT);
        } else {
            window.adapter.markAllRead();
            window.updateUnreadText(0);
        }
    }

    public static TextView getRefreshText(SystemMessageWindow window) {
        return window.refreshText;
    }

    public static void decreaseUnreadCount(SystemMessageWindow window) {
        // Decrements only while the count is positive. For example, 1 becomes 0, and later calls
        // leave it at 0.
        if (window.unreadCount > 0) {
            window.unreadCount--;
            String text = String.format("%d条未读消息", window.unreadCount);
            window.unreadText.setText(text);
        }
    }

    public static void showListView(SystemMessageWindow window) {
        // List mode: the inverse of showEmptyView, with the progress overlay hidden as well.
        window.emptyView.setVisibility(View.GONE);
        window.listView.setVisibility(View.VISIBLE);
        window.progressView.hide();
        window.markAllReadText.setVisibility(View.VISIBLE);
        window.unreadText.setVisibility(View.VISIBLE);
    }

    public static boolean hasMore(SystemMessageWindow window) {
        return window.hasMore;
    }

    public static SystemMessageListFooterView getFooterView(SystemMessageWindow window) {
        return window.footerView;
    }

    public static ListView getListView(SystemMessageWindow window) {
        return window.listView;
    }

    public static void onListScroll(SystemMessageWindow window) {
        // The index of the last visible row, counting the footer, since ListView counts footer
        // views as positions.
        int pos = window.listView.getLastVisiblePosition();
        int total = window.listView.getCount();
        // 距离列表底部不足5条时加载更多
        if (pos + 1 + 5 >= total) {
            window.loadMessages();
        }
    }

    public static void showEmptyView(SystemMessageWindow window) {
        window.showEmptyView();
    }

    public static int getUnreadCount(SystemMessageWindow window) {
        return window.unreadCount;
    }

    public static MessageListAdapter getAdapter(SystemMessageWindow window) {
        return window.adapter;
    }

    public static void loadMessages(SystemMessageWindow window) {
        window.loadMessages();
    }

    public final void refresh() {
        // When offline it shows a toast and returns, leaving the current view unchanged.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtil.show(mContext, "无法连接到网络，请检查您的手机网络设置！", Toast.LENGTH_SHORT);
            return;
        }
        // Hides the empty view, the list and the mark-all and unread texts, so only the progress
        // overlay shows while the first page loads.
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        this.progressView.show();
        this.markAllReadText.setVisibility(View.GONE);
        this.unreadText.setVisibility(View.GONE);
        MessageListTask task = new MessageListTask(mContext, new LoadMessagesCallback(this));
        // A null cursor, where loadMessages passes lastMsgId, requests the first page. Results
        // come back through LoadMessagesCallback.
        task.execute(new String[] { Session.userId, null, "0" });
    }

    public final void markAllAsRead() {
        // Saves the adapter's read ids and clears the open flag that the constructor set.
        MessageCenter.getInstance(mContext).saveReadIds(adapter.getReadIds());
        MessageCenter.getInstance(mContext).setWindowOpen(false);
    }

    public void setExpandMsg(String msgId) {
        this.adapter.setSelectedId(msgId);
    }

    /**
     * @ Description:(加载历史消息)
     */
    private void loadMessages() {
        // No more pages are expected, so no request is sent.
        if (!hasMore) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            // When offline the footer shows the "加载更多" label instead of spinning, and no request
            // is sent.
            this.footerView.showLoadMore();
            return;
        }
        //显示footer progress
        this.footerView.showLoading();

        // Paging uses RefreshMessagesCallback, while refresh uses LoadMessagesCallback.
        MessageListTask task = new MessageListTask(mContext, new RefreshMessagesCallback(this));
        // Same arguments as refresh, except that lastMsgId replaces null as the cursor.
        task.execute(new String[] { Session.userId, lastMsgId, "0" });
    }

    private void showEmptyView() {
        // Placeholder mode, also the constructor's initial state: the mark-all and unread texts
        // are hidden along with the list and the overlay.
        this.emptyView.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
        this.progressView.hide();
        this.markAllReadText.setVisibility(View.GONE);
        this.unreadText     .setVisibility(View.GONE);
    }

}
