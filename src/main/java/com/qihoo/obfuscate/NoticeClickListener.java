package com.qihoo.obfuscate;

import android.view.View;

import com.garvotor.outsdk.support.notice.view.NoticeView;

/**
 * Close click on the notice: hide the view, then notify its close listener if one is set.
 */
public final class NoticeClickListener implements View.OnClickListener {
    final NoticeView noticeView;

    private NoticeClickListener(NoticeView noticeView) {
        this.noticeView = noticeView;
    }
    /**
     * The byte argument is ignored. It only selects this public constructor.
     */
    public NoticeClickListener(NoticeView noticeView, byte b) {
        this(noticeView);
    }

    @Override
    public final void onClick(View view) {
        NoticeView.hide(this.noticeView);
        if (NoticeView.getNoticeClosedListener(this.noticeView) != null) {
            NoticeView.getNoticeClosedListener(this.noticeView).onNoticeClosed();
        }
    }
}
