/*
 * Click handler for a NoticeView: it passes the view to NoticeView.hide, then tells the view's
 * close listener, if one is set, that the notice was closed.
 */
package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.notice.view.NoticeView;

public final class NoticeClickListener implements View.OnClickListener {
    final NoticeView noticeView;

    public NoticeClickListener(NoticeView noticeView) {
        this.noticeView = noticeView;
    }

    @Override
    public final void onClick(View view) {
        NoticeView.hide(this.noticeView);
        if (NoticeView.getNoticeClosedListener(this.noticeView) != null) {
            NoticeView.getNoticeClosedListener(this.noticeView).onNoticeClosed();
        }
    }
}
