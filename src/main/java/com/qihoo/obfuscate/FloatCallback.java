/*
 * Receives FloatBallView's calls: onEnterIdle as a touch starts or the menu opens, and onLeaveIdle
 * when the ball settles.
 */
package com.qihoo.obfuscate;

public interface FloatCallback {
    public abstract void onEnterIdle();
    public abstract void onLeaveIdle();
}
