/*
 * Counts idle seconds on the thread it was created on and tells the float view to dim once the
 * count is reached.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Message;

/**
 * The manager's idle clock: one tick a second counts lastTick up, and when it reaches maxTick the
 * ball dims. FloatAction starts and stops it.
 */
final class FloatMessageHandler extends Handler {
    static final int TICK = 1;

    final FloatManager manager;

    FloatMessageHandler(FloatManager manager) {
        // The no-argument Handler constructor binds to the current thread's Looper, so this must
        // be built on a thread that has one.
        super();
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        // With no float view the message is dropped and no further tick is sent, which ends the
        // chain.
        if (message.what != TICK || manager.floatView == null) {
            return;
        }
        manager.lastTick++;
        // With maxTick 5, ticks one to four each send the next one; the fifth dims the ball and
        // sends none.
        if (manager.lastTick >= manager.maxTick) {
            manager.floatView.fadeOut();
        } else {
            sendEmptyMessageDelayed(TICK, 1000L);
        }
    }
}
