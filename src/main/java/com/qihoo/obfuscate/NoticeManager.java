/*
 * Keeps one notice overlay for the app. fetchNotice starts a request whose NoticeTask result
 * reaches showNotice, which fills the NoticeView and adds it to the window manager. While the view
 * is up, message 100 fires every 1000 ms through NoticeHandler into scheduleRefresh, which re-arms
 * it while the network is available and otherwise calls hide. hide is also reached through the
 * close listener; it removes the view and drops pending messages, which ends the loop.
 */
package com.qihoo.obfuscate;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.garvotor.outsdk.support.notice.view.NoticeView;

public final class NoticeManager {
    private static NoticeManager instance = null;
    Context context;
    Handler handler;
    NoticeView noticeView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    private NoticeManager(Context context) {
        this.context = context;
        this.handler = new NoticeHandler(this);
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.layoutParams.gravity = Gravity.CENTER;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.noticeView = new NoticeView(this.context);
        this.noticeView.setNoticeGravity(Gravity.TOP | Gravity.LEFT);
        this.noticeView.setNoticeClosedListener(new NoticeCloseListener(this));
    }

    public static NoticeManager getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return the first instance, which keeps
            // the first context.
            instance = new NoticeManager(context);
        }
        return instance;
    }

    final void hide() {
        // getParent is non-null only while the view is attached, so removeView is never called on
        // a detached view.
        if (this.noticeView != null && this.noticeView.getParent() != null) {
            this.windowManager.removeView(this.noticeView);
        }
        if (this.handler.hasMessages(100)) {
            this.handler.removeMessages(100);
        }
    }

    void scheduleRefresh() {
        if (DisplayUtils.isNetworkAvailable(this.context)) {
            // Re-arms the same message, so each tick schedules the next one second later.
            this.handler.sendEmptyMessageDelayed(100, 1000);
        } else {
            hide();
        }
    }

    void showNotice(String title, String content) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) ||
                !DisplayUtils.isNetworkAvailable(this.context)) {
            return;
        }
        this.noticeView.show(title, content);
        // A notice that is still up only takes the new text; its loop runs on.
        if (this.noticeView.getParent() == null) {
            this.windowManager.addView(this.noticeView, this.layoutParams);
            this.handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    public final void fetchNotice(String userId) {
        Intent intent = new Intent();
        intent.putExtra("type_id", "1");
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("user_id", userId);
        }
        new NoticeRequest(this.context, intent).execute(new NoticeTask(this));
    }

}
