/*
 * Handler that drives NoticeManager's refresh loop: message 100 makes the manager run
 * scheduleRefresh.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class NoticeHandler extends Handler {
    /**
     * Weak, so a pending message does not keep the manager alive; once the manager is collected,
     * messages are dropped.
     */
    private WeakReference managerRef;

    public NoticeHandler(NoticeManager noticeManager) {
        this.managerRef = new WeakReference(noticeManager);
    }

    @Override
    public final void handleMessage(Message message) {
        NoticeManager manager = (NoticeManager) this.managerRef.get();
        if (manager != null) {
            switch (message.what) {
                case 100:
                    manager.scheduleRefresh();
                    break;
            }
        }
    }
}
