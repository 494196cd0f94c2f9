/*
 * Posted by HideAnimThread so the ball layout goes GONE on the UI thread; show makes it visible
 * again.
 */
package com.qihoo.obfuscate;

import android.view.View;

final class HideBallRunnable implements Runnable {
    final HideAnimThread owner;

    HideBallRunnable(HideAnimThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        owner.owner.ballLayout.setVisibility(View.GONE);
    }
}
