package com.qihoo.obfuscate;

import android.content.Context;

/**
 * The message poller that the float ball starts (FloatManager.messageService).
 */
public final class MessageService {

    public MessageService(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }
}
