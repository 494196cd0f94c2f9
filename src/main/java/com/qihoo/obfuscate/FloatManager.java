package com.qihoo.obfuscate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Holds the floating view, the activity reference and the shared handler in public fields.
 */
public final class FloatManager {
    public static FloatManager instance;
    public FloatBallView floatView;
    public WeakReference activityRef;
    public FloatAction helper;
    public Context appContext;
    public BroadcastReceiver receiver;
    long lastTick;
    long maxTick;
    public Handler handler;


    public FloatManager() {
        lastTick = 0;
        // Starts at the largest int value, although the field is a long.
        maxTick = 0x7fffffff;
        handler = new FloatMessageHandler(this);
    }
}
