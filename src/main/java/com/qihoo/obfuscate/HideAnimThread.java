/*
 * Polls isAnimating every 50 ms to wait out any slide, then posts closeMenu to the menu's view. It
 * waits again, then posts hiding the ball. Interrupts are ignored, and running tells scheduleHide
 * whether the thread is still live.
 */
package com.qihoo.obfuscate;

final class HideAnimThread extends Thread {
    final FloatBallView owner;
    private boolean running = false;

    HideAnimThread(FloatBallView ballView) {
        super();
        owner = ballView;
    }

    private void waitForAnimation() {
        while (true) {
            if (owner.isAnimating) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            } else {
                return;
            }
        }
    }

    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void run() {
        running = true;
        waitForAnimation();
        if (owner.menuLayout != null) {
            owner.menuLayout.post(new ShowMenuRunnable(this));
        }
        waitForAnimation();
        if (owner.ballLayout != null) {
            owner.ballLayout.post(new HideBallRunnable(this));
        }
        running = false;
    }
}
