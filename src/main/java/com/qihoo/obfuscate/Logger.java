/*
 * Every entry point except dump ends in android.util.Log.d at debug priority. debug, info and log
 * are plain aliases of d.
 */
package com.qihoo.obfuscate;

import android.util.Log;

/**
 * Debug logging. DebugLog hands on to it.
 */
public final class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log.d never receives null.
        Log.d(tag, String.valueOf(msg));
    }

    /** A log call whose message was left out: nothing to write. */
    public static void dump() {
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
