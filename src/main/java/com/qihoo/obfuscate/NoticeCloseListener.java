/*
 * Bridges a notice's close event to NoticeManager.hide, which removes the overlay and stops its
 * refresh messages.
 */
package com.qihoo.obfuscate;

final class NoticeCloseListener implements NoticeCloseCallback {
    NoticeCloseListener(NoticeManager noticeManager) {
        this.manager = noticeManager;
    }

    final NoticeManager manager;

    @Override
    public final void onNoticeClosed() {
        this.manager.hide();
    }
}
