/*
 * Both roles work on one FloatManager, reading and writing its handler, tick counters, float view,
 * listener and activity reference directly.
 */
package com.qihoo.obfuscate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The float ball's callback and the game activity's watcher. Touching the ball or opening the
 * menu brings it to full colour and stops the idle clock; releasing it or closing the menu starts
 * the clock again, and FloatMessageHandler dims the ball when it runs out. When the game's
 * activity pauses the ball hides, and when it resumes the ball shows again.
 */
final class FloatAction implements FloatCallback, Application.ActivityLifecycleCallbacks {
    /** Seconds without a touch before the ball dims. */
    static final int IDLE_SECONDS = 5;

    final FloatManager manager;

    FloatAction(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEnterIdle() {
        // Removing pending ticks first means only one tick chain ever runs.
        manager.handler.removeMessages(FloatMessageHandler.TICK);
        // With maxTick at the largest int, a tick still in flight can never reach it, so the ball
        // stays bright.
        manager.maxTick = Integer.MAX_VALUE;
        manager.floatView.fadeIn();
    }

    @Override
    public void onLeaveIdle() {
        manager.handler.removeMessages(FloatMessageHandler.TICK);
        // lastTick restarts at 0 and maxTick is IDLE_SECONDS; the first tick comes after one
        // second, and the fifth, about five seconds later, dims the ball.
        manager.lastTick = 0;
        manager.maxTick = IDLE_SECONDS;
        manager.handler.sendEmptyMessageDelayed(FloatMessageHandler.TICK, 1000L);
    }

    /** Only the game's own activity counts, and only while this is the manager's listener. */
    private boolean isGame(Activity activity) {
        // activityRef.get() is compared by identity; a cleared reference gives null and never
        // matches.
        return manager.listener == this && manager.activityRef != null && manager.activityRef.get() == activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isGame(activity)) {
            manager.floatView.show();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isGame(activity)) {
            // Pausing asks the view to schedule the hide instead of hiding at once.
            manager.floatView.scheduleHide();
        }
    }

    /**
     * The other lifecycle events need no action.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
