/*
 * Callback a notice view fires once its notice has been closed.
 */
package com.qihoo.obfuscate;

public interface NoticeCloseCallback {
    void onNoticeClosed();
}
